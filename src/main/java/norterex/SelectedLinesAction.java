/*
 * Base for actions on a pane's selected lines: the constructor registers the action under its key
 * and attaches it to the pane, and perform builds the work from the selection's start and end
 * lines.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

abstract class SelectedLinesAction extends EditorAction {
  private final ComparePane target;

  @Nullable
  protected abstract Runnable createAction(int firstLine, int lastLine);

  protected SelectedLinesAction(final ActionKey key, final ComparePane pane, final ActionRegistry registry) {
    this.target = pane;
    registry.register(key, this);
    pane.addAction(this);
  }

  @Override
  protected void perform() {
    final Runnable runnable = this.createAction(this.target.getSelectionStartLine(), this.target.getSelectionEndLine());
    // A null Runnable means there is nothing to do.
    if (runnable != null) {
      runnable.run();
    }
  }
}
