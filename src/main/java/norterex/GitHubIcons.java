package norterex;

public class GitHubIcons {
}
