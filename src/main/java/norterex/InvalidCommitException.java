package norterex;

/**
 * A commit or object that cannot be read from the repository.
 */
public class InvalidCommitException extends Exception {
	public InvalidCommitException(String message) {
		super(message);
	}

	public InvalidCommitException(String message, Throwable cause) {
		super(message, cause);
	}
}
