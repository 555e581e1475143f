package norterex;

public class CommitHelper {
}
