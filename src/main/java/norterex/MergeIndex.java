package norterex;

public class MergeIndex {
}
