package norterex;

/**
 * Base of the result listeners.
 */
public abstract class AbstractResultListener implements ResultListener {
}
