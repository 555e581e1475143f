package norterex;

public class LazyCollector {
}
