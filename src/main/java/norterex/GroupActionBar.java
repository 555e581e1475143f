package norterex;

class GroupActionBar extends PaneGroup {
  final TextComparePanel owner;

  GroupActionBar(TextComparePanel owner, ComparePane... panes) {
    this.owner = owner;
    super(panes);
  }

  @Override
  protected void changed() {
    // Any change in the pane group refreshes the owner's actions.
    this.owner.updateActions();
  }
}
