package norterex;

public class CommentViewFactory {
}
