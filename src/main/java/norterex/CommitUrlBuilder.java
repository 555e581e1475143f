package norterex;

public class CommitUrlBuilder {
}
