package norterex;

public class RepositoryNode {
}
