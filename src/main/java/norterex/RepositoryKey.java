package norterex;

public class RepositoryKey {
}
