package norterex;

public class CommentEntry {
}
