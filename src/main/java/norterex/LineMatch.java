package norterex;

public class LineMatch {
}
