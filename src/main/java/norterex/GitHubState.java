package norterex;

public class GitHubState {
}
