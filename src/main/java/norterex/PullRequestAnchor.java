package norterex;

public class PullRequestAnchor {
}
