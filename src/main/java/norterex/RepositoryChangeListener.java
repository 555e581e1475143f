package norterex;

public class RepositoryChangeListener {
}
