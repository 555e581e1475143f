package norterex;

public class PullRequestsQuery {
}
