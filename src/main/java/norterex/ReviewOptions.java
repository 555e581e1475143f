package norterex;

/**
 * Review options of an action. There are none to choose yet.
 */
public final class ReviewOptions {

	public static final ReviewOptions DEFAULT = new ReviewOptions();
}
