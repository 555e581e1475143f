package norterex;

public class RepositoryStateProvider {
}
