package norterex;

/**
 * Told after the layout has placed a pane's header and content.
 */
@FunctionalInterface
public interface LayoutCallback {
  void layoutDone();
}
