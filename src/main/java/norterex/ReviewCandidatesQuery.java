package norterex;

public class ReviewCandidatesQuery {
}
