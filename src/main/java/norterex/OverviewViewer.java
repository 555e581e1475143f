package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Strip beside the panes that marks every change of the whole text, placed to span the panes'
 * text area.
 */
class OverviewViewer {
  private static final Color MARK_COLOR = new Color(230, 120, 120);
  private final Canvas canvas;
  private List<DiffBlock> blocks = List.of();
  private int lineCount = 1;
  private int areaTop;
  private int areaHeight;
  private int markTop;
  private int markHeight;

  OverviewViewer(Composite parent) {
    canvas = new Canvas(parent, SWT.NONE);
    canvas.addPaintListener(event -> paint(event.gc));
  }

  Control getControl() {
    return canvas;
  }

  void setBlocks(List<DiffBlock> blocks, int lineCount) {
    this.blocks = blocks;
    this.lineCount = Math.max(1, lineCount);
    canvas.redraw();
  }

  /**
   * The vertical extent, in the viewer, of the panes' text area.
   */
  void updateScrollArea(int top, int height) {
    areaTop = top;
    areaHeight = height;
  }

  /**
   * Places the change marks within the given extent.
   */
  void updateOverview(int top, int height) {
    markTop = top;
    markHeight = height;
    canvas.redraw();
  }

  int getAreaTop() {
    return areaTop;
  }

  int getAreaHeight() {
    return areaHeight;
  }

  private void paint(GC gc) {
    gc.drawRectangle(0, areaTop, canvas.getSize().x - 1, areaHeight - 1);
    gc.setBackground(MARK_COLOR);
    for (DiffBlock block : blocks) {
      final int y = markTop + markHeight * block.getLeftStart() / lineCount;
      final int h = Math.max(2, markHeight * (block.getLeftEnd() - block.getLeftStart() + 1) / lineCount);
      gc.fillRectangle(1, y, canvas.getSize().x - 2, h);
    }
  }
}
