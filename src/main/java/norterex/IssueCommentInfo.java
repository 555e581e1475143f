package norterex;

public class IssueCommentInfo {
}
