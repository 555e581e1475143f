package norterex;

/**
 * Keeps the two sides of a scroll source at the same top pixel.
 */
public class ScrollListener {
    protected final ScrollSource source;
    private boolean mirroring;

    protected ScrollListener(ScrollSource source) {
        this.source = source;
        source.addListener(this);
    }

    public void onScrollLeft(int scrollPos) {
        mirror(() -> source.scrollRight(scrollPos));
    }

    public void onScrollRight(int scrollPos) {
        mirror(() -> source.scrollLeft(scrollPos));
    }

    private void mirror(Runnable scroll) {
        // The mirrored side reports its own scroll, which is not sent back.
        if (!mirroring) {
            mirroring = true;
            try {
                scroll.run();
            } finally {
                mirroring = false;
            }
        }
    }
}
