package norterex;

/**
 * A provider load failed; its message is shown as the provider's status.
 */
public class LoadException extends Exception {
  public LoadException(String message, Throwable cause) {
    super(message, cause);
  }
}
