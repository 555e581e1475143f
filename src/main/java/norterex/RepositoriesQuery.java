package norterex;

public class RepositoriesQuery {
}
