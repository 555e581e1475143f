package norterex;

public class GitHubTaskRunner {
}
