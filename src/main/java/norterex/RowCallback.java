package norterex;

/**
 * Told when a pane's content gets the focus.
 */
@FunctionalInterface
public interface RowCallback {
  void rowActivated(ComparePane pane);
}
