package norterex;

public class CommitInfo {
}
