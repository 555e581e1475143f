package norterex;

/**
 * A hosting client could not be set up or failed while talking to its server.
 */
public class ClientException extends Exception {
  public ClientException(String message) {
    super(message);
  }

  public ClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
