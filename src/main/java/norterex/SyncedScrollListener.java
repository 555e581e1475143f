/*
 * Scroll listener that, after the base handling, passes each left or right scroll position to the
 * host's left, right and overview rulers, so all three follow the scrolled text.
 */
package norterex;

class SyncedScrollListener extends ScrollListener {
    final DiffHost host;

    SyncedScrollListener(DiffHost host, ScrollSource scrollSource) {
        this.host = host;
        super(scrollSource);
    }

    @Override
    public void onScrollLeft(int scrollPos) {
        super.onScrollLeft(scrollPos);
        host.leftRuler.syncLeft(scrollPos);
        host.rightRuler.syncLeft(scrollPos);
        host.overviewRuler.syncLeft(scrollPos);
    }

    @Override
    public void onScrollRight(int scrollPos) {
        super.onScrollRight(scrollPos);
        host.leftRuler.syncRight(scrollPos);
        host.rightRuler.syncRight(scrollPos);
        host.overviewRuler.syncRight(scrollPos);
    }
}
