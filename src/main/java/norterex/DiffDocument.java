/*
 * Lays two compared texts out in shared rows and keeps, per line of each side, character spans,
 * annotations and inner-line changes. The constructor checks the array sizes, walks the blocks in
 * order to build the row tables and their inverse line-to-row maps, then builds the changes block
 * by block, binding each annotation's state to its span. The second create derives annotations and
 * spans from an AnnotationSet before handing off to the first. Accessors read these tables by row,
 * line or LineKey.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two compared texts laid out in rows: lines outside blocks pair one to one, and a block's lines
 * pair from its top, the shorter side leaving rows without a line (-1). Each row knows its block;
 * each line its character spans, its annotations, and the inner-line changes built from them.
 */
public class DiffDocument {
    private final DocumentLines leftLines;
    private final DocumentLines rightLines;
    private final LineSpan[][] leftSpans;
    private final LineSpan[][] rightSpans;
    private final List<DiffBlock> blocks;
    private final List<LineAnnotation>[] leftAnnotations;
    private final List<LineAnnotation>[] rightAnnotations;
    private final SyntaxLanguage syntaxLanguage;
    private final LazyCollector collector;
    /**
     * Row to left line, -1 where the row has no left line; rowRight is the same for the right
     * side.
     */
    private final int[] rowLeft;
    private final int[] rowRight;
    /**
     * Row to its block, null for rows outside any block.
     */
    private final DiffBlock[] rowBlock;
    /**
     * Left line to its row; rightRow likewise, filled from the row walk for every line it places.
     */
    private final int[] leftRow;
    private final int[] rightRow;
    /**
     * Inner-line changes per left line, by column; null outside blocks and in blocks whose changes
     * could not be linked.
     */
    private final List<TextSpan>[] leftChanges;
    private final List<TextSpan>[] rightChanges;

    private DiffDocument(TextLines left, TextLines right, LineSpan[][] leftSpans, LineSpan[][] rightSpans, List<DiffBlock> blocks,
                         List<LineAnnotation>[] leftAnnotations, List<LineAnnotation>[] rightAnnotations, SyntaxLanguage syntaxLanguage, LazyCollector collector) {
        // Spans and annotations need exactly one entry per line of their side.
        Assertions.isTrue(leftSpans.length == left.size() && rightSpans.length == right.size());
        Assertions.isTrue(leftAnnotations.length == left.size() && rightAnnotations.length == right.size());
        this.leftLines = new DocumentLines(left);
        this.rightLines = new DocumentLines(right);
        this.leftSpans = leftSpans;
        this.rightSpans = rightSpans;
        this.blocks = List.copyOf(blocks);
        this.leftAnnotations = leftAnnotations;
        this.rightAnnotations = rightAnnotations;
        this.syntaxLanguage = syntaxLanguage;
        this.collector = collector;

        // l and r are the next lines not yet placed. Example: one block with left 2..3 and right
        // 2..2 in texts of 5 and 4 lines gives rows (0,0), (1,1), (2,2), (3,-1), (4,3).
        List<int[]> rows = new ArrayList<>();
        List<DiffBlock> rowBlocks = new ArrayList<>();
        int l = 0;
        int r = 0;
        for (DiffBlock block : blocks) {
            // The gap before a block must have the same length on both sides, and blocks may not
            // overlap or go backwards.
            Assertions.isTrue(block.getLeftStart() - l == block.getRightStart() - r && block.getLeftStart() >= l);
            while (l < block.getLeftStart()) {
                rows.add(new int[]{l++, r++});
                rowBlocks.add(null);
            }
            int leftSize = block.getSize(DiffSide.LEFT);
            int rightSize = block.getSize(DiffSide.RIGHT);
            // A block takes as many rows as its longer side; the shorter side gets -1 in the rows
            // past its end.
            for (int i = 0; i < Math.max(leftSize, rightSize); i++) {
                rows.add(new int[]{i < leftSize ? l + i : -1, i < rightSize ? r + i : -1});
                rowBlocks.add(block);
            }
            l += leftSize;
            r += rightSize;
        }
        // After the last block both sides must have the same number of lines left, so they pair
        // one to one.
        Assertions.isTrue(left.size() - l == right.size() - r);
        while (l < left.size()) {
            rows.add(new int[]{l++, r++});
            rowBlocks.add(null);
        }

        rowLeft = new int[rows.size()];
        rowRight = new int[rows.size()];
        rowBlock = rowBlocks.toArray(new DiffBlock[0]);
        leftRow = new int[left.size()];
        rightRow = new int[right.size()];
        for (int row = 0; row < rows.size(); row++) {
            rowLeft[row] = rows.get(row)[0];
            rowRight[row] = rows.get(row)[1];
            // A -1 entry has no line to map back to a row.
            if (rowLeft[row] >= 0) {
                leftRow[rowLeft[row]] = row;
            }
            if (rowRight[row] >= 0) {
                rightRow[rowRight[row]] = row;
            }
        }

        // Entries stay null for lines outside blocks; buildChanges fills the lines of linked
        // blocks.
        leftChanges = new List[left.size()];
        rightChanges = new List[right.size()];
        for (DiffBlock block : blocks) {
            buildChanges(block);
        }
    }

    /**
     * Builds the document; blocks must be in line order and leave the same number of lines between
     * them on both sides.
     */
    @NotNull
    public static DiffDocument create(@NotNull TextLines left, @NotNull TextLines right, @NotNull LineSpan[][] leftSpans, @NotNull LineSpan[][] rightSpans,
                                      @NotNull List<DiffBlock> blocks, @NotNull List<LineAnnotation>[] leftAnnotations, @NotNull List<LineAnnotation>[] rightAnnotations,
                                      @NotNull SyntaxLanguage syntaxLanguage, @NotNull LazyCollector collector) {
        return new DiffDocument(left, right, leftSpans, rightSpans, blocks, leftAnnotations, rightAnnotations, syntaxLanguage, collector);
    }

    /**
     * Builds the document from a compare result: the annotations come from the callbacks, and the
     * characters of block lines are MODIFIED where annotated, or all of them for a line without
     * annotations.
     */
    @NotNull
    public static DiffDocument create(@NotNull TextLines left, @NotNull TextLines right, @NotNull List<DiffBlock> blocks, @NotNull AnnotationSet callbacks,
                                      @NotNull SyntaxLanguage syntaxLanguage, @NotNull LazyCollector collector) {
        // Lines the callbacks never reach keep null, which spansOf and collectChanges treat as a
        // line without annotations.
        List<LineAnnotation>[] leftAnnotations = new List[left.size()];
        List<LineAnnotation>[] rightAnnotations = new List[right.size()];
        // Each sink stores the list for its line; a second call for the same line replaces the
        // earlier list.
        callbacks.dispatch((line, annotations) -> leftAnnotations[line] = annotations,
                (line, annotations) -> rightAnnotations[line] = annotations, left.size(), right.size());
        return create(left, right, spansOf(left, blocks, leftAnnotations, DiffSide.LEFT), spansOf(right, blocks, rightAnnotations, DiffSide.RIGHT),
                blocks, leftAnnotations, rightAnnotations, syntaxLanguage, collector);
    }

    private static LineSpan[][] spansOf(TextLines lines, List<DiffBlock> blocks, List<LineAnnotation>[] annotations, DiffSide side) {
        // Every character starts UNCHANGED; only lines inside blocks get marked below.
        LineSpan[][] spans = new LineSpan[lines.size()][];
        for (int line = 0; line < lines.size(); line++) {
            spans[line] = new LineSpan[lines.get(line).length()];
            Arrays.fill(spans[line], LineSpan.UNCHANGED);
        }
        for (DiffBlock block : blocks) {
            for (int line = block.getStart(side); line <= block.getEnd(side); line++) {
                if (annotations[line] == null) {
                    // With no annotations the whole line counts as changed.
                    Arrays.fill(spans[line], LineSpan.MODIFIED);
                } else {
                    for (LineAnnotation annotation : annotations[line]) {
                        // Start column inclusive, end column exclusive, as Arrays.fill takes them;
                        // columns outside the line or a start after the end throw.
                        Arrays.fill(spans[line], annotation.getStartColumn(), annotation.getEndColumn(), LineSpan.MODIFIED);
                    }
                }
            }
        }
        return spans;
    }

    /**
     * Groups the block's annotations into changes by their cell and links each to the change of its
     * linked cell. A block with a line lacking annotations, or a change whose counterpart is not in
     * the block, keeps no changes.
     */
    private void buildChanges(DiffBlock block) {
        // null when a side has a line in the block without annotations.
        Map<TokenCell, LineChange> left = collectChanges(block, DiffSide.LEFT);
        Map<TokenCell, LineChange> right = collectChanges(block, DiffSide.RIGHT);
        // Both directions must link: every left change needs the change of its linked cell on the
        // right and the reverse; each link stops at its first missing counterpart.
        boolean linked = left != null && right != null && link(left, right) && link(right, left);
        for (DiffSide side : DiffSide.values()) {
            for (int line = block.getStart(side); line <= block.getEnd(side); line++) {
                if (!linked) {
                    // Clears the lists collectChanges stored, so getChanges returns null for every
                    // line of an unlinked block.
                    changes(side)[line] = null;
                } else {
                    // Linking needs complete sides, so every block line has a list here; sorting
                    // by start column gives spans left to right.
                    changes(side)[line].sort(Comparator.comparingInt(TextSpan::getStartColumn));
                }
            }
        }
    }

    /**
     * Builds one LineChange per cell across the block's lines on side, one TextSpan per
     * annotation, and stores each line's span list in the change table. Returns null if any block
     * line lacks annotations; the lines that had them keep their lists until buildChanges clears
     * them.
     */
    @Nullable
    private Map<TokenCell, LineChange> collectChanges(DiffBlock block, DiffSide side) {
        Map<TokenCell, LineChange> map = new HashMap<>();
        List<LineAnnotation>[] annotations = side.isLeft() ? leftAnnotations : rightAnnotations;
        boolean complete = true;
        for (int line = block.getStart(side); line <= block.getEnd(side); line++) {
            // Keeps scanning so the other lines still get their spans stored.
            if (annotations[line] == null) {
                complete = false;
                continue;
            }
            List<TextSpan> spans = new ArrayList<>();
            for (LineAnnotation annotation : annotations[line]) {
                // Annotations that share a cell, even on different lines, join one change.
                LineChange change = map.computeIfAbsent(annotation.getCell(), cell -> new LineChange());
                // The span's line is relative to the block: the block's first line on this side is
                // 0.
                TextSpan span = new TextSpan(change, line - block.getStart(side), annotation.getStartColumn(), annotation.getEndColumn());
                change.addSpan(span);
                annotation.getState().bind(span);
                spans.add(span);
            }
            changes(side)[line] = spans;
        }
        return complete ? map : null;
    }

    /**
     * Sets each change's counterpart to the other side's change for its cell's linked cell;
     * returns false at the first cell whose linked cell has no change there.
     */
    private static boolean link(Map<TokenCell, LineChange> changes, Map<TokenCell, LineChange> others) {
        for (Map.Entry<TokenCell, LineChange> entry : changes.entrySet()) {
            LineChange counterpart = others.get(entry.getKey().getLinkedCell());
            if (counterpart == null) {
                return false;
            }
            entry.getValue().setCounterpart(counterpart);
        }
        return true;
    }

    private List<TextSpan>[] changes(DiffSide side) {
        return side.isLeft() ? leftChanges : rightChanges;
    }

    @NotNull
    public List<DiffBlock> getBlocks() {
        return blocks;
    }

    public int getRowCount() {
        // One entry per row, so this is the row count.
        return rowBlock.length;
    }

    public int getRow(int line, @NotNull DiffSide side) {
        return side.isLeft() ? leftRow[line] : rightRow[line];
    }

    /**
     * The side's line at row, or -1.
     */
    public int getLineAt(int row, @NotNull DiffSide side) {
        return side.isLeft() ? rowLeft[row] : rowRight[row];
    }

    @Nullable
    public DiffBlock getBlock(int row) {
        return rowBlock[row];
    }

    /**
     * Text of the side's line at row, "" for a row without one.
     */
    @NotNull
    public String getRowText(int row, @NotNull DiffSide side) {
        int line = getLineAt(row, side);
        return line < 0 ? "" : getLines(side).get(line);
    }

    /**
     * Inner-line changes on the side's line at row, by column; null for a row without a line or
     * without inner-line changes.
     */
    @Nullable
    public List<TextSpan> getChanges(int row, @NotNull DiffSide side) {
        int line = getLineAt(row, side);
        return line < 0 ? null : changes(side)[line];
    }

    /**
     * Collected items of the side's line at row.
     */
    @NotNull
    public Object[] getMarkers(int row, @NotNull DiffSide side) {
        int line = getLineAt(row, side);
        // A row without a line gives an empty array and never asks the collector.
        return line < 0 ? new Object[0] : collector.getItems(line, side).toArray();
    }

    @NotNull
    public DocumentLines getLines(@NotNull DiffSide side) {
        return side.isLeft() ? leftLines : rightLines;
    }

    public int getLineCount(@NotNull DiffSide side) {
        return getLines(side).size();
    }

    /**
     * Lines that hold text: the count without a last empty line.
     */
    public int getLineLimit(@NotNull DiffSide side) {
        DocumentLines lines = getLines(side);
        // Example: lines "a", "b", "" give 2; a last line holding text keeps the full count.
        return lines.getLast().isEmpty() ? lines.size() - 1 : lines.size();
    }

    /**
     * Lines of the side's text split anew at its line breaks.
     */
    public int getRawLineCount(@NotNull DiffSide side) {
        // Splits the joined text again rather than counting the stored lines.
        return TextLines.fromText(getLines(side).getText()).size();
    }

    @NotNull
    public LineKey lineAt(int line, @NotNull DiffSide side) {
        return new LineKey(side, line);
    }

    /**
     * The side comes from the flag, not from key.side(); only key.line() is read.
     */
    public LineSpan[] getSpans(@NotNull LineKey key, boolean left) {
        return (left ? leftSpans : rightSpans)[key.line()];
    }

    @Nullable
    public List<LineAnnotation> getAnnotations(@NotNull LineKey key) {
        // null where the line got no annotations.
        return (key.side().isLeft() ? leftAnnotations : rightAnnotations)[key.line()];
    }

    @NotNull
    public SyntaxLanguage getSyntaxLanguage() {
        return syntaxLanguage;
    }

    @Nullable
    public String getLeftLineSeparator() {
        return separatorOf(leftLines);
    }

    @Nullable
    public String getRightLineSeparator() {
        return separatorOf(rightLines);
    }

    @Nullable
    private static String separatorOf(TextLines lines) {
        // The first line that ends in a break decides: "\r\n" is checked before a lone "\n" or
        // "\r", which is returned as its one-character ending; null when no line ends in a break.
        for (String line : lines) {
            if (line.endsWith("\r\n")) {
                return "\r\n";
            }
            if (line.endsWith("\n") || line.endsWith("\r")) {
                return line.substring(line.length() - 1);
            }
        }
        return null;
    }
}
