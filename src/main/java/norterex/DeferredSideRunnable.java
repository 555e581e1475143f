package norterex;

class DeferredSideRunnable implements Runnable {
  final ViewMode side;
  final TextComparePanel owner;

  DeferredSideRunnable(TextComparePanel owner, ViewMode side) {
    this.owner = owner;
    this.side = side;
  }

  @Override
  public void run() {
    // The mode is applied first, so relayout and the status bar reflect it.
    this.side.applyTo(this.owner);
    this.owner.relayout();
    this.owner.statusBar.update();
  }
}
