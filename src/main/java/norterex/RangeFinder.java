package norterex;

public class RangeFinder {
}
