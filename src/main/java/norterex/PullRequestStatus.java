package norterex;

public class PullRequestStatus {
}
