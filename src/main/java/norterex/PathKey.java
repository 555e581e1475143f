package norterex;

public class PathKey {
}
