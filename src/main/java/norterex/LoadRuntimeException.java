package norterex;

/**
 * A {@link LoadException} rethrown where no checked exception may pass.
 */
public class LoadRuntimeException extends RuntimeException {
  public LoadRuntimeException(LoadException cause) {
    super(cause.getMessage(), cause);
  }
}
