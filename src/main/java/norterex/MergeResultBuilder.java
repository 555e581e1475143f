package norterex;

public class MergeResultBuilder {
}
