package norterex;

public class PullRequestSearchQuery {
}
