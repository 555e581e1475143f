package norterex;

public class PullRequestEntry {
}
