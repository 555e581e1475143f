/*
 * An SWT layout that stacks a pane's first child, the header, above its second child, the content,
 * with a header height that subclasses set. The composite needs at least two children; any further
 * children are not placed.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out one compare pane: its header bar (first child) on top, its content (second child)
 * below.
 */
public abstract class PaneLayout extends Layout {
  protected abstract int getHeaderHeight();

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    // Preferred size is the content's size with the header height added on top; the width comes
    // from the content alone.
    final Point size = composite.getChildren()[1].computeSize(wHint, hHint, flushCache);
    return new Point(size.x, size.y + getHeaderHeight());
  }

  @Override
  protected void layout(Composite composite, boolean flushCache) {
    final Rectangle area = composite.getClientArea();
    final Control[] children = composite.getChildren();
    // The header is capped at the client area's height. For example, a header of 20 in an area 12
    // high gets 12 and the content gets 0. A header of zero height is hidden.
    final int height = Math.min(getHeaderHeight(), area.height);
    children[0].setVisible(height > 0);
    children[0].setBounds(area.x, area.y, area.width, height);
    children[1].setBounds(area.x, area.y + height, area.width, area.height - height);
  }
}
