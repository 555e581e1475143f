package norterex;

public class RepositoryBinding {
}
