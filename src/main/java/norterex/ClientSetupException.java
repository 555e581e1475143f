package norterex;

/**
 * The client environment of a repository could not be set up.
 */
public class ClientSetupException extends Exception {
    public ClientSetupException(String message) {
        super(message);
    }

    public ClientSetupException(String message, Throwable cause) {
        super(message, cause);
    }
}
