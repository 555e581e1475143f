package norterex;

public class PullRequestInfo {
}
