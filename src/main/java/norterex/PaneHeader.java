package norterex;

/**
 * Header bar above a compare pane's content.
 */
public abstract class PaneHeader {
  public abstract void update();
}
