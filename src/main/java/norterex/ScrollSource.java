/*
 * Watches two StyledText widgets on each paint and each vertical scroll bar selection. It compares
 * their top pixels with the last values seen and tells every listener about a side only when its
 * value changed. scrollLeft and scrollRight set a side and check at once, so listeners hear of the
 * change without waiting for a paint.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Listener;

/**
 * The two sides of a diff view; tells its listeners each new top pixel of a side.
 */
public class ScrollSource {
    private final StyledText left;
    private final StyledText right;
    private final List<ScrollListener> listeners = new ArrayList<>();
    /**
     * These hold the last top pixels reported. Both start at 0, so a side first seen at 0 is never
     * reported.
     */
    private int leftPos;
    private int rightPos;

    public ScrollSource(StyledText left, StyledText right) {
        this.left = left;
        this.right = right;
        hook(left);
        hook(right);
    }

    private void hook(StyledText text) {
        final Listener check = event -> checkScroll();
        text.addListener(SWT.Paint, check);
        // A widget without a vertical bar is still checked on each paint.
        if (text.getVerticalBar() != null) {
            text.getVerticalBar().addListener(SWT.Selection, check);
        }
    }

    public void addListener(ScrollListener listener) {
        listeners.add(listener);
    }

    public void scrollLeft(int pos) {
        left.setTopPixel(pos);
        checkScroll();
    }

    public void scrollRight(int pos) {
        right.setTopPixel(pos);
        checkScroll();
    }

    private void checkScroll() {
        final int newLeft = left.getTopPixel();
        if (newLeft != leftPos) {
            leftPos = newLeft;
            for (ScrollListener listener : listeners) {
                listener.onScrollLeft(newLeft);
            }
        }
        final int newRight = right.getTopPixel();
        if (newRight != rightPos) {
            rightPos = newRight;
            for (ScrollListener listener : listeners) {
                listener.onScrollRight(newRight);
            }
        }
    }
}
