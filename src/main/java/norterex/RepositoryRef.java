package norterex;

public class RepositoryRef {
}
