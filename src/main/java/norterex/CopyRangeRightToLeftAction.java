package norterex;

class CopyRangeRightToLeftAction extends SelectedLinesAction {
  final TextComparePanel owner;

  CopyRangeRightToLeftAction(final TextComparePanel owner, final ActionKey key, final ComparePane pane, final ActionRegistry registry) {
    this.owner = owner;
    super(key, pane, registry);
  }

  @Override
  protected Runnable createAction(final int firstLine, final int lastLine) {
    // Same as CopyRangeLeftToRightAction but with the right pane before the left.
    return RangeCopier.createRangeAction(firstLine, lastLine, this.owner.rightPane, this.owner.leftPane);
  }
}
