package norterex;

public class GitHubComment {
}
