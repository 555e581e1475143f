package norterex;

public class SplitPolicy {
}
