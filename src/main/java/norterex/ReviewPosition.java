package norterex;

public class ReviewPosition {
}
