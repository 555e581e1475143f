package norterex;

class CopyRangeLeftToRightAction extends SelectedLinesAction {
  final TextComparePanel owner;

  CopyRangeLeftToRightAction(final TextComparePanel owner, final ActionKey key, final ComparePane pane, final ActionRegistry registry) {
    this.owner = owner;
    super(key, pane, registry);
  }

  @Override
  protected Runnable createAction(final int firstLine, final int lastLine) {
    // Passes both selection lines, left pane before right; CopyRangeRightToLeftAction reverses the panes.
    return RangeCopier.createRangeAction(firstLine, lastLine, this.owner.leftPane, this.owner.rightPane);
  }
}
