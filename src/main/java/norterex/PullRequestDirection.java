package norterex;

public class PullRequestDirection {
}
