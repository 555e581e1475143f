package norterex;

/**
 * The credentials a client environment needs are missing or unusable.
 */
public class CredentialsException extends Exception {
    public CredentialsException(String message) {
        super(message);
    }

    public CredentialsException(String message, Throwable cause) {
        super(message, cause);
    }
}
