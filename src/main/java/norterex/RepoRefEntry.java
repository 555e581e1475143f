package norterex;

public class RepoRefEntry {
}
