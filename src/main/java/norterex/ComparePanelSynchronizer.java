/*
 * Pane synchronizer whose post-change behavior comes from a BehaviorSource, read afresh for each
 * change and independent of what the change holds.
 */
package norterex;

class ComparePanelSynchronizer extends PaneSynchronizer {
  final BehaviorSource behavior;

  ComparePanelSynchronizer(TextComparePanel owner, ComparePane first, ComparePane second, PaneGroup group, boolean enabled, BehaviorSource behavior) {
    this.behavior = behavior;
    super(first, second, group, enabled);
  }

  protected PostChangeBehavior getBehaviorForChange(LineChange change) {
    return this.behavior.getPostChangeBehavior();
  }

  /**
   * The change must be a LineChange; any other type fails the cast.
   */
  @Override
  protected PostChangeBehavior getBehavior(TextChange change) {
    return getBehaviorForChange((LineChange) change);
  }
}
