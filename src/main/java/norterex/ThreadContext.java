package norterex;

public class ThreadContext {
}
