package norterex;

public class PathUtil {
}
