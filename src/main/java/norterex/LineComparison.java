package norterex;

public class LineComparison {
}
