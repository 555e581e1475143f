package norterex;

public class RefParser {
}
