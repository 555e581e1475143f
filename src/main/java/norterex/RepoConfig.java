package norterex;

public class RepoConfig {
}
