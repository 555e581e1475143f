package norterex;

public class GitHubRef {
}
