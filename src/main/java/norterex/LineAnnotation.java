package norterex;

public class LineAnnotation {
}
