package norterex;

public class PostChangeBehavior {
}
