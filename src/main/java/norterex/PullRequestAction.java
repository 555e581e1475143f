package norterex;

public class PullRequestAction {
}
