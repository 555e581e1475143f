package norterex;

/**
 * Another name for {@link Assertions}.
 */
public class Checks extends Assertions {
}
