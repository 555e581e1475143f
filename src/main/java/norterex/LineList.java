package norterex;

public class LineList {
}
