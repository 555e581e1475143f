package norterex;

public class PathComparator {
}
