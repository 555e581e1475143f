package norterex;

public class ResultLoader {
}
