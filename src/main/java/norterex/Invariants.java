package norterex;

/**
 * Another name for {@link Assertions}.
 */
public class Invariants extends Assertions {
}
