package norterex;

public class GitHubTarget {
}
