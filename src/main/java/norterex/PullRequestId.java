package norterex;

public class PullRequestId {
}
