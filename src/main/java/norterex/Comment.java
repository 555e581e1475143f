package norterex;

/**
 * A comment that a provider shows on a commit.
 */
public abstract class Comment {
}
