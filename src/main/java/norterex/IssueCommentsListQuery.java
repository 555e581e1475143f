package norterex;

public class IssueCommentsListQuery {
}
