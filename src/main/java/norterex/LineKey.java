package norterex;

public class LineKey {
}
