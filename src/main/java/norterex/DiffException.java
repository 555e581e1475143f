package norterex;

/**
 * Ends a compare early, for instance when its job is cancelled.
 */
public class DiffException extends Exception {
    public DiffException() {
    }

    public DiffException(String message) {
        super(message);
    }
}
