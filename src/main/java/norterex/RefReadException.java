package norterex;

/**
 * Refs or commits of a repository could not be read.
 */
public class RefReadException extends Exception {
    public RefReadException(String message) {
        super(message);
    }

    public RefReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
