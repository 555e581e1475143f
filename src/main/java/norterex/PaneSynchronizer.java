package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * Joins two panes: while enabled, scrolling one scrolls the other to the same position; every text
 * edit gets the behavior chosen for it, then the group is told.
 */
public abstract class PaneSynchronizer {
  private final ComparePane first;
  private final ComparePane second;
  private final PaneGroup group;
  private final boolean enabled;
  private boolean syncing;

  protected PaneSynchronizer(ComparePane first, ComparePane second, PaneGroup group, boolean enabled) {
    this.first = first;
    this.second = second;
    this.group = group;
    this.enabled = enabled;
    hook(first, second);
    hook(second, first);
  }

  protected abstract PostChangeBehavior getBehavior(TextChange change);

  private void hook(ComparePane pane, ComparePane other) {
    final StyledText text = pane.getTextWidget();
    text.addExtendedModifyListener(event -> {
      final LineChange change = new LineChange();
      getBehavior(change).afterChange(change);
      group.fireChanged();
    });
    if (text.getVerticalBar() != null) {
      text.getVerticalBar().addListener(SWT.Selection, event -> follow(pane, other));
    }
  }

  private void follow(ComparePane pane, ComparePane other) {
    if (!enabled || syncing) {
      return;
    }
    syncing = true;
    try {
      other.getTextWidget().setTopPixel(pane.getTextWidget().getTopPixel());
    }
    finally {
      syncing = false;
    }
  }

  /**
   * The top pixels of the first and second pane.
   */
  public Point getState() {
    return new Point(first.getTextWidget().getTopPixel(), second.getTextWidget().getTopPixel());
  }

  public void restore(Point state) {
    first.getTextWidget().setTopPixel(state.x);
    second.getTextWidget().setTopPixel(state.y);
  }
}
