/*
 * Builds a bit mask over a DiffDocument's unified rows and derives new masks from it, then
 * projects it onto one side's lines. fromDiff maps each block's left and right line ranges to rows
 * and marks them through markRange, which widens by context and fills short gaps. Rows with
 * markers are marked too unless annotations are compacted. expandRange and merge clone the bits
 * and return new masks, so no method writes to an existing mask's sets. After a compact build,
 * changedBits and extraBits are one object; otherwise extraBits stays empty, and merge keeps every
 * extraBits row set.
 */
package norterex;

import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One bit per unified row. Rows are marked around changes and markers, and every row is marked
 * when there are no blocks or compact is false.
 */
public class ChangeMask {
    /**
     * Row bits read by isChanged and getChangedFlags, indexed by unified row.
     */
    private final BitSet changedBits;
    /**
     * Rows that merge keeps marked whatever the highlight flags say; passed unchanged to every
     * derived mask.
     */
    private final BitSet extraBits;
    private final DiffDocument document;
    /**
     * Gap threshold from the settings, kept so expandRange fills gaps the same way fromDiff did.
     */
    private final int minSize;

    private ChangeMask(BitSet changedBits, BitSet extraBits, DiffDocument doc, int minSize) {
        this.changedBits = changedBits;
        this.extraBits = extraBits;
        this.document = doc;
        this.minSize = minSize;
    }

    public static ChangeMask fromDiff(@NotNull DiffDocument document, @Nullable List blocks, boolean compact, @NotNull CompactOptions settings) {
        // A null document or settings makes reportNull throw IllegalArgumentException before
        // anything is read.
        if (document == null) {
            reportNull(0);
        }

        if (settings == null) {
            reportNull(1);
        }

        int context = settings.getCompactContext();
        int minSize = settings.getCompactMinSize();
        BitSet result = new BitSet(document.getRowCount());
        if (compact && blocks != null && !blocks.isEmpty()) {
            // Unchecked cast: each element must be a DiffBlock or the loop throws
            // ClassCastException.
            for (DiffBlock diffBlock : (List<DiffBlock>) blocks) {
                int leftFrom = diffBlock.getLeftStart();
                int leftTo = diffBlock.getLeftEnd();
                int rightFrom = diffBlock.getRightStart();
                int rightTo = diffBlock.getRightEnd();
                int startLine;
                int endLine;
                if (leftTo < leftFrom) {
                    startLine = document.getRow(Math.max(0, leftTo), DiffSide.LEFT);
                    endLine = document.getRow(Math.min(document.getLineCount(DiffSide.LEFT) - 1, leftFrom), DiffSide.LEFT) + 1;
                } else {
                    startLine = document.getRow(leftFrom, DiffSide.LEFT);
                    endLine = document.getRow(leftTo, DiffSide.LEFT) + 1;
                }

                int rightStart;
                int rightEnd;
                // Same handling as the left side, so an insertion or deletion still marks the rows
                // around its position.
                if (rightTo < rightFrom) {
                    rightStart = document.getRow(Math.max(0, rightTo), DiffSide.RIGHT);
                    rightEnd = document.getRow(Math.min(document.getLineCount(DiffSide.RIGHT) - 1, rightFrom), DiffSide.RIGHT) + 1;
                } else {
                    rightStart = document.getRow(rightFrom, DiffSide.RIGHT);
                    rightEnd = document.getRow(rightTo, DiffSide.RIGHT) + 1;
                }

                // Both sides go through markRange because a block's left and right lines can sit
                // on different unified rows.
                markRange(startLine, endLine, document.getRowCount(), context, minSize, result);
                markRange(rightStart, rightEnd, document.getRowCount(), context, minSize, result);
            }

            // When annotations are not compacted, rows carrying markers on either side also get
            // their context marked.
            if (!settings.isCompactAnnotations()) {
                markChangedLines(document, context, minSize, result, DiffSide.LEFT);
                markChangedLines(document, context, minSize, result, DiffSide.RIGHT);
            }

            // Passing result twice makes changedBits and extraBits one object; later methods clone
            // before writing, so it is not altered afterwards.
            return new ChangeMask(result, result, document, minSize);
        } else {
            result.set(0, document.getRowCount(), true);
            // Every row is marked and extraBits is empty, so merge later keeps only what the
            // highlight flags set.
            return new ChangeMask(result, new BitSet(), document, minSize);
        }
    }

    /**
     * An index at or past the set's length reads false; a negative index throws
     * IndexOutOfBoundsException.
     */
    public boolean isChanged(int index) {
        return this.changedBits.get(index);
    }

    public BitSet getChangedFlags(@NotNull DiffSide side) {
        if (side == null) {
            reportNull(2);
        }

        int count = this.document.getLineCount(side);
        BitSet flags = new BitSet(count);

        // Bit i of the result is the mask bit of the row that line i of the side occupies.
        for (int i = 0; i < count; i++) {
            flags.set(i, this.changedBits.get(this.document.getRow(i, side)));
        }

        return flags;
    }

    /**
     * Marks the range from to to, end exclusive, given in the coordinates of the view mode, and
     * returns a new mask; for left and right the range is mapped to rows through its first and
     * last line.
     */
    public ChangeMask expandRange(int from, int to, DiffViewMode mode) {
        int total;
        if (mode == DiffViewMode.left) {
            total = this.document.getLineCount(DiffSide.LEFT);
        } else if (mode == DiffViewMode.right) {
            total = this.document.getLineCount(DiffSide.RIGHT);
        } else {
            Assertions.isTrue(mode == DiffViewMode.unified);
            total = this.document.getRowCount();
        }

        int min = Math.min(to, total);
        BitSet result = (BitSet) this.changedBits.clone();
        int startLine;
        int endLine;
        if (mode == DiffViewMode.left) {
            startLine = this.document.getRow(from, DiffSide.LEFT);
            endLine = this.document.getRow(min - 1, DiffSide.LEFT) + 1;
        } else if (mode == DiffViewMode.right) {
            startLine = this.document.getRow(from, DiffSide.RIGHT);
            endLine = this.document.getRow(min - 1, DiffSide.RIGHT) + 1;
        } else {
            Assertions.isTrue(mode == DiffViewMode.unified);
            startLine = from;
            endLine = min;
        }

        // Context 0 adds no widening, since markRange then keeps start at from and end at to; only
        // short gaps beside the range are filled.
        markRange(startLine, endLine, this.document.getRowCount(), 0, this.minSize, result);
        // extraBits is shared rather than copied because no method writes to it.
        return new ChangeMask(result, this.extraBits, this.document, this.minSize);
    }

    public ChangeMask merge(@NotNull BitSet highlightedFlags, @NotNull DiffSide side) {
        if (highlightedFlags == null) {
            reportNull(3);
        }

        if (side == null) {
            reportNull(4);
        }

        int count = this.document.getLineCount(side);
        BitSet result = (BitSet) this.changedBits.clone();

        for (int i = 0; i < count; i++) {
            int inlineLine = this.document.getRow(i, side);
            // Overwrites each line's row bit, so a row marked earlier, for example by expandRange,
            // is cleared when neither the flag nor extraBits is set; rows that no line of this
            // side reaches keep their old bit.
            boolean value = highlightedFlags.get(i) || this.extraBits.get(inlineLine);
            result.set(inlineLine, value);
        }

        return new ChangeMask(result, this.extraBits, this.document, this.minSize);
    }

    // Marks the range widened by the context lines, and also the gaps to neighbouring marked ranges that are shorter than minSize.
    private static void markRange(int from, int to, int total, int context, int minSize, BitSet bits) {
        // Widens by context - 1 rows on each side, clamped. For example, from 10 and to 12
        // with 3 gives 8 to 14 (end exclusive), while 0 leaves the range unchanged.
        int start = Math.min(from, Math.max(0, from - context + 1));
        int end = Math.max(to, Math.min(total, to + context - 1));
        // An empty range, possible with context 0 or 1, still marks one row on each side where the
        // document allows; e.g. from 4 to 4 with context 1 marks rows 3 and 4.
        if (start == end) {
            if (start > 0) {
                start--;
            }

            if (end < total) {
                end++;
            }
        }

        bits.set(start, end, true);
        int before = Math.max(0, start - minSize);
        // && binds tighter than ||: the gap before start is filled when the row just before is
        // unmarked and a row within minSize before is marked, or whenever start is within minSize
        // of row 0. E.g. minSize 3, start 5, row 3 marked and row 4 not: rows 2 to 4 get set.
        if (start > 0 && !bits.get(start - 1) && anySetIn(before, start, bits) || start < minSize) {
            bits.set(before, start, true);
        }

        int minSizeEnd = Math.min(total, end + minSize);
        // Mirror of the test above: a short unmarked gap after end is filled when a marked row
        // lies within minSize, and the tail is filled whenever end is within minSize of total;
        // e.g. total 20, minSize 3, end 18 sets rows 18 and 19.
        if (end < total - 1 && !bits.get(end) && anySetIn(end, minSizeEnd, bits) || end > total - minSize) {
            bits.set(end, minSizeEnd, true);
        }
    }

    /**
     * Linear scan; an empty or reversed range returns false.
     */
    private static boolean anySetIn(int startInclusive, int endExclusive, BitSet bits) {
        for (int i = startInclusive; i < endExclusive; i++) {
            if (bits.get(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks every line of the side and marks, with full context, the row of each line that has at
     * least one marker on that side; a row reached from both sides is simply marked twice.
     */
    private static void markChangedLines(@NotNull DiffDocument document, int context, int minSize, BitSet bits, @NotNull DiffSide side) {
        if (document == null) {
            reportNull(5);
        }

        if (side == null) {
            reportNull(6);
        }

        int count = document.getLineCount(side);

        for (int i = 0; i < count; i++) {
            int inlineLine = document.getRow(i, side);
            if (document.getMarkers(inlineLine, side).length > 0) {
                markRange(inlineLine, inlineLine + 1, document.getRowCount(), context, minSize, bits);
            }
        }
    }

    /**
     * Picks an argument label by index and always throws IllegalArgumentException; it never
     * returns normally.
     */
    private static void reportNull(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
                args[0] = "3";
                break;
            case 4:
                args[0] = "1";
                break;
            case 6:
                args[0] = "4";
                break;
            default:
                args[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
