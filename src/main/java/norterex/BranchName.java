package norterex;

public class BranchName {
}
