package norterex;

public class DocumentLines {
}
