package norterex;

/**
 * An action on a compare pane; run does nothing while it is disabled.
 */
public abstract class EditorAction {
  private boolean enabled;

  protected abstract void perform();

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void run() {
    if (enabled) {
      perform();
    }
  }
}
