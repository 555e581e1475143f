package norterex;

public class CommentEditAction {
}
