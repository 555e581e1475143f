package norterex;

/**
 * Another name for {@link Assertions}.
 */
public class Nullness extends Assertions {
}
