package norterex;

public class RepositoryInfo {
}
