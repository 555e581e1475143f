package norterex;

/**
 * Flags of an action. There are none to choose yet.
 */
public final class FlagOptions {

	public static final FlagOptions DEFAULT = new FlagOptions();
}
