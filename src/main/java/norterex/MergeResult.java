package norterex;

public class MergeResult {
}
