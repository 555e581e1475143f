package norterex;

/**
 * How a dialog was closed.
 */
public enum DialogResult {
  CONFIRMED, CANCELLED;

  public boolean isConfirmed() {
    return this == CONFIRMED;
  }
}
