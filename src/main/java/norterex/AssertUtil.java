package norterex;

/**
 * Another name for {@link Assertions}.
 */
public class AssertUtil extends Assertions {
}
