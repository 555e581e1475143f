package norterex;

/**
 * Header bar style of a compare pane: its height in pixels.
 */
public enum HeaderStyle {
  NORMAL(24), COMPACT(16);

  private final int height;

  HeaderStyle(int height) {
    this.height = height;
  }

  public int getHeight() {
    return height;
  }
}
