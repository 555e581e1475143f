/*
 * Coalesces resize events into one queued update that recomputes the left pane's usable height and
 * applies it to the viewer's scroll area and overview.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DeferredResizeListener implements Listener {
  final TextComparePanel owner;
  private boolean scheduled;

  DeferredResizeListener(final TextComparePanel owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(final Event event) {
    // While an update is queued, further events are dropped; the flag is cleared when the update
    // starts, so later events queue another.
    if (this.scheduled) {
      return;

    }
    else {
      this.scheduled = true;
      this.owner.leftPane.getUiDisplay().asyncExec(() -> {
        this.scheduled = false;

        if (this.owner.leftPane.isDisposed()) {
          return;
        }
        else {
          // E.g. top inset 2, a top bar of 24, bottom inset 3 and client height 500 give margin 26
          // and height 471.
          int margin = this.owner.leftPane.getTopInset();
          if (this.owner.leftPane.hasTopBar()) {
            margin += this.owner.leftPane.getTopBarHeight();
          }

          final int offset = this.owner.leftPane.getBottomInset();
          final int height = this.owner.leftPane.getClientSize().y - offset - margin;
          this.owner.viewer.updateScrollArea(margin, height);
          this.owner.viewer.updateOverview(margin, height);
        }
      });
    }
  }
}
