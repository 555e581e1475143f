package norterex;

public class GitHubView {
}
