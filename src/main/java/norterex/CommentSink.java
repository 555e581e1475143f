package norterex;

public class CommentSink {
}
