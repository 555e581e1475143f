package norterex;

public class CommitTreeDiff {
}
