package norterex;

/**
 * A hosting command failed because its client failed.
 */
public class ClientCommandException extends CommandException {
  public ClientCommandException(ClientException cause) {
    super(cause);
  }
}
