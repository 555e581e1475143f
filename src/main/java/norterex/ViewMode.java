/*
 * Each mode pairs left and right pane visibility; applyTo stores the mode on the panel, then shows
 * or hides each pane to match.
 */
package norterex;

/**
 * Which panes a compare panel shows.
 */
public enum ViewMode {
  BOTH(true, true), LEFT(true, false), RIGHT(false, true);

  private final boolean showLeft;
  private final boolean showRight;

  ViewMode(boolean showLeft, boolean showRight) {
    this.showLeft = showLeft;
    this.showRight = showRight;
  }

  public void applyTo(TextComparePanel panel) {
    panel.viewMode = this;
    panel.showPane(panel.leftPane, showLeft);
    panel.showPane(panel.rightPane, showRight);
  }
}
