package norterex;

/**
 * A line of the left pane to bring into view once a compare is done.
 */
class RevealRequest {
  private final int line;

  RevealRequest(int line) {
    this.line = line;
  }

  /**
   * Scrolls both panes to the line, and moves the left caret there when asked.
   */
  void reveal(TextComparePanel panel, boolean moveCaret) {
    final org.eclipse.swt.custom.StyledText left = panel.leftPane.getTextWidget();
    final int target = Math.min(line, left.getLineCount() - 1);
    left.setTopIndex(target);
    panel.rightPane.getTextWidget().setTopPixel(left.getTopPixel());
    if (moveCaret) {
      left.setCaretOffset(left.getOffsetAtLine(target));
    }
  }
}
