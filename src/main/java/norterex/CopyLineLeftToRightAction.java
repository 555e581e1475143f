package norterex;

class CopyLineLeftToRightAction extends SelectedLinesAction {
  final TextComparePanel owner;

  CopyLineLeftToRightAction(final TextComparePanel owner, final ActionKey key, final ComparePane pane, final ActionRegistry registry) {
    this.owner = owner;
    super(key, pane, registry);
  }

  @Override
  protected Runnable createAction(final int firstLine, final int lastLine) {
    // Uses only the first selected line; the left pane is passed before the right, the reverse of
    // CopyLineRightToLeftAction.
    return LineCopier.createLineAction(firstLine, this.owner.leftPane, this.owner.rightPane);
  }
}
