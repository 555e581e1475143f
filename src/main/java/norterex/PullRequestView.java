package norterex;

public class PullRequestView {
}
