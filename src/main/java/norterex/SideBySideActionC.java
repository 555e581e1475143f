package norterex;

class SideBySideActionC extends DeferredScrollAction {
  final TextComparePanel owner;

  SideBySideActionC(final TextComparePanel owner, final ActionKey key, final ComparePane pane, final ActionRegistry registry) {
    this.owner = owner;
    super(key, pane, registry);
  }

  @Override
  protected Runnable createAction(final int firstLine, final int lastLine) {
    // Same as SideBySideActionB but with the right pane before the left.
    return RangeCopier.createRangeAction(firstLine, lastLine, this.owner.rightPane, this.owner.leftPane);
  }
}
