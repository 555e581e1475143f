package norterex;

public class GitHubRepository {
}
