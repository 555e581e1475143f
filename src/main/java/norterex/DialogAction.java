package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An extra button of a message dialog: pressing it runs the action and closes the dialog.
 */
public final class DialogAction {

  private final String label;
  private final Runnable action;

  public DialogAction(@NotNull String label, @NotNull Runnable action) {
    this.label = label;
    this.action = action;
  }

  @NotNull
  public String getLabel() {
    return label;
  }

  public void run() {
    action.run();
  }
}
