package norterex;

public class LineChange {
}
