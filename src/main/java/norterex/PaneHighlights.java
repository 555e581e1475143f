package norterex;

import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;

/**
 * The changed blocks shown in one pane, as line backgrounds.
 */
public class PaneHighlights {
  private static final Color LEFT_COLOR = new Color(255, 215, 215);
  private static final Color RIGHT_COLOR = new Color(210, 245, 210);
  private final StyledText text;
  private List<DiffBlock> blocks = List.of();
  private boolean left;

  PaneHighlights(StyledText text) {
    this.text = text;
  }

  public void setBlocks(List<DiffBlock> blocks, boolean left) {
    this.blocks = blocks;
    this.left = left;
  }

  public List<DiffBlock> getBlocks() {
    return blocks;
  }

  public int getStart(DiffBlock block) {
    return left ? block.getLeftStart() : block.getRightStart();
  }

  /**
   * Inclusive; start - 1 when the block has no line on this side.
   */
  public int getEnd(DiffBlock block) {
    return left ? block.getLeftEnd() : block.getRightEnd();
  }

  /**
   * Clears all line backgrounds, then colours the lines of each block on this side.
   */
  public void update() {
    final int count = text.getLineCount();
    text.setLineBackground(0, count, null);
    for (DiffBlock block : blocks) {
      final int start = getStart(block);
      final int end = Math.min(getEnd(block), count - 1);
      if (end >= start) {
        text.setLineBackground(start, end - start + 1, left ? LEFT_COLOR : RIGHT_COLOR);
      }
    }
  }
}
