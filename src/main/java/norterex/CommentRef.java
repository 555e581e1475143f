package norterex;

public class CommentRef {
}
