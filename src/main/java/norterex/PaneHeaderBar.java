/*
 * A label header that shows the pane's title and appends an arrow when the pane gives a side hint;
 * the label is filled at construction and on each update.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Header bar showing the pane's title, marked with its side in compact mode.
 */
public class PaneHeaderBar extends PaneHeader {
  public static final HeaderStyle DEFAULT_STYLE = HeaderStyle.NORMAL;
  private final Label label;
  private final ComparePane pane;

  public PaneHeaderBar(Composite composite, ComparePane pane) {
    this.pane = pane;
    this.label = new Label(composite, SWT.NONE);
    update();
  }

  @Override
  public void update() {
    final Boolean side = pane.getSideHint();
    // Example: title "a.txt" shows "a.txt >" for true, "a.txt <" for false and "a.txt" for null.
    label.setText(side == null ? pane.getTitle() : pane.getTitle() + (side ? " >" : " <"));
  }
}
