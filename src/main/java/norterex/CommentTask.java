package norterex;

public class CommentTask {
}
