/*
 * Runnable that applies a view mode to its panel, then relayouts the panel and refreshes its
 * status bar.
 */
package norterex;

class ViewModeSwitch implements Runnable {
  final ViewMode mode;
  final TextComparePanel owner;

  ViewModeSwitch(TextComparePanel owner, ViewMode mode) {
    this.owner = owner;
    this.mode = mode;
  }

  @Override
  public void run() {
    this.mode.applyTo(this.owner);
    this.owner.relayout();
    this.owner.statusBar.update();
  }
}
