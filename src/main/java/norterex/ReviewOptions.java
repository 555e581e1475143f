package norterex;

public class ReviewOptions {
}
