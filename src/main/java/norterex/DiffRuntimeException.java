package norterex;

/**
 * An unexpected state in the diff and index code.
 */
public class DiffRuntimeException extends RuntimeException {
	public DiffRuntimeException() {
	}

	public DiffRuntimeException(String message) {
		super(message);
	}

	public DiffRuntimeException(Throwable cause) {
		super(cause);
	}
}
