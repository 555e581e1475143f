package norterex;

public class IssueNodeInfo {
}
