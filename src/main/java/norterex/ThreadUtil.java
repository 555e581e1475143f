package norterex;

public class ThreadUtil {
}
