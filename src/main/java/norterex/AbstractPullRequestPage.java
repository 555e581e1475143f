package norterex;

public class AbstractPullRequestPage {
}
