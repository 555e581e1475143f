/*
 * Pane group that asks its owning panel to refresh its actions whenever the group reports a
 * change.
 */
package norterex;

class ActionUpdatingPaneGroup extends PaneGroup {
  final TextComparePanel owner;

  ActionUpdatingPaneGroup(TextComparePanel owner, ComparePane... panes) {
    this.owner = owner;
    super(panes);
  }

  @Override
  protected void changed() {
    this.owner.updateActions();
  }
}
