package norterex;

/**
 * A hosting command failed.
 */
public class CommandException extends Exception {
  public CommandException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
