/*
 * Paints on its own canvas either the line numbers of one side's text or, with no side, an
 * overview of the host's blocks over the left text. Scroll offsets arrive through syncLeft and
 * syncRight, which store the pixel position and redraw; paint reads them together with the host's
 * texts and blocks.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * Ruler beside a diff view. A side ruler paints the line numbers of its side from that side's
 * scroll position; the overview ruler (no side) marks the changes and the visible left lines.
 */
class DiffRuler {
    private final Canvas canvas;
    private final DiffHost host;
    @Nullable
    private final DiffSide side;
    /**
     * Pixel scroll offsets of each text as last passed in; both start at 0.
     */
    private int leftPos;
    private int rightPos;

    DiffRuler(Composite parent, DiffHost host, @Nullable DiffSide side) {
        this.canvas = new Canvas(parent, SWT.NONE);
        this.host = host;
        this.side = side;
        canvas.addPaintListener(event -> paint(event.gc));
    }

    Canvas getControl() {
        return canvas;
    }

    void syncLeft(int scrollPos) {
        leftPos = scrollPos;
        canvas.redraw();
    }

    void syncRight(int scrollPos) {
        rightPos = scrollPos;
        canvas.redraw();
    }

    int getLeftPos() {
        return leftPos;
    }

    int getRightPos() {
        return rightPos;
    }

    private void paint(GC gc) {
        final StyledText left = host.getText(DiffSide.LEFT);
        final int height = canvas.getSize().y;
        final int lineHeight = left.getLineHeight();
        if (side != null) {
            final StyledText text = host.getText(side);
            final int pos = side.isLeft() ? leftPos : rightPos;
            for (int line = pos / lineHeight; line < text.getLineCount() && line * lineHeight - pos < height; line++) {
                gc.drawString(String.valueOf(line + 1), 2, line * lineHeight - pos + text.getTopMargin(), true);
            }
            return;
        }
        // At least 1 so the scaling below never divides by zero.
        final int lines = Math.max(1, left.getLineCount());
        gc.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_RED));
        for (DiffBlock block : host.getBlocks()) {
            gc.fillRectangle(1, height * block.getLeftStart() / lines, canvas.getSize().x - 2, Math.max(2, height * (block.getLeftEnd() - block.getLeftStart() + 1) / lines));
        }
        // Frame of the visible window: its top from leftPos in whole lines, its height from the
        // left text's client area in lines, at least one.
        gc.drawRectangle(0, height * (leftPos / lineHeight) / lines, canvas.getSize().x - 1, height * Math.max(1, left.getClientArea().height / lineHeight) / lines);
    }
}
