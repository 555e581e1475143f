package norterex;

public class LineSpan {
}
