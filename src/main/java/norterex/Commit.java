package norterex;

public class Commit {
}
