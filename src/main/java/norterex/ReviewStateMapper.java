package norterex;

public class ReviewStateMapper {
}
