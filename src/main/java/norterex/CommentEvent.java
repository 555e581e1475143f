package norterex;

public class CommentEvent {
}
