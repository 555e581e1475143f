package norterex;

public class RepositoryAnchorPair {
}
