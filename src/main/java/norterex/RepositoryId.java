package norterex;

public class RepositoryId {
}
