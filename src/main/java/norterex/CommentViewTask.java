package norterex;

public class CommentViewTask {
}
