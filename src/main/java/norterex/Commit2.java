package norterex;

/**
 * Another name for {@link Commit}.
 */
public class Commit2 extends Commit {
}
