package norterex;

public class RepoModel {
}
