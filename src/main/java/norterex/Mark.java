package norterex;

/**
 * Something shown at a commit of the history.
 */
public abstract class Mark {
}
