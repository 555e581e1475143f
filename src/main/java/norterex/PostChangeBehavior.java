package norterex;

/**
 * What a pane synchronizer does after a text change in one of its panes.
 */
@FunctionalInterface
public interface PostChangeBehavior {
  void afterChange(TextChange change);
}
