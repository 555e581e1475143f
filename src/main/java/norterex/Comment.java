package norterex;

public class Comment {
}
