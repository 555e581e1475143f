package norterex;

/**
 * Another name for {@link Assertions}.
 */
public class Check extends Assertions {
}
