package norterex;

class CopyLineRightToLeftAction extends SelectedLinesAction {
  final TextComparePanel owner;

  CopyLineRightToLeftAction(final TextComparePanel owner, final ActionKey key, final ComparePane pane, final ActionRegistry registry) {
    this.owner = owner;
    super(key, pane, registry);
  }

  @Override
  protected Runnable createAction(final int firstLine, final int lastLine) {
    // Uses only the first selected line; the right pane is passed before the left, the reverse of
    // CopyLineLeftToRightAction.
    return LineCopier.createLineAction(firstLine, this.owner.rightPane, this.owner.leftPane);
  }
}
