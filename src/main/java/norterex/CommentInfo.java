package norterex;

public class CommentInfo {
}
