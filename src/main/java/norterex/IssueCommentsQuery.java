package norterex;

public class IssueCommentsQuery {
}
