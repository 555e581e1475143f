package norterex;

/**
 * Told when a pane's content gets the focus.
 */
@FunctionalInterface
public interface PaneActivationCallback {
  void paneActivated(ComparePane pane);
}
