package norterex;

public class ReviewCommentInfo {
}
