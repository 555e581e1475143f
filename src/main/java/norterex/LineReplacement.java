/*
 * Replaces a line range on one side of a two-sided diff document and rebuilds the text, diff
 * blocks, per-line annotations, character spans and selection without rediffing the whole text.
 * replaceLines splices in the new lines and widens the edit to a region bounded by the nearest
 * untouched blocks. It then compares that region against the opposite side and drops it, keeps it
 * as one block, or rediffs it through recomputeRanges and trimRange. Blocks before the region are
 * kept, blocks after it are shifted, and the opposite side's text and spans are carried over
 * unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LineReplacement {
    private static final Logger LOG = LoggerFactory.getLogger("sc.changesview");

    private final DiffDocument document;
    private final LineList lines;
    private final ChangeMask selection;
    private final LazyCollector collector;

    /**
     * Replaces raw lines [dstRawFrom, dstRawTo) of side with newLines0. The collector must be
     * valid and the range must not be reversed. The blocks are expected in document order, because
     * a later block overwrites the region start set by an earlier one. When the region is too
     * large to rediff, annotation objects of opposite-side region lines have their state reset in
     * place.
     */
    public static LineReplacement replaceLines(@NotNull DiffDocument document, @NotNull LazyCollector collector, int dstRawFrom, int dstRawTo, @NotNull List<String> newLines0, @NotNull LineList lines, @NotNull DiffSide side, @NotNull ChangeMask selection, boolean useNewChangesOnly, @NotNull CompactOptions compactOptions, boolean preserveVisibleLines, int highlightingThreshold) {
        Assertions.isTrue(collector.isValid());
        Assertions.require(dstRawFrom <= dstRawTo, () -> "dstRawFromTo.2;dstRawFrom=" + dstRawFrom + ";dstRawTo=" + dstRawTo);

        List<String> lines0 = document.getLines(side);
        TextLines textLines1 = TextLines.of(document.getLines(side.opposite()));
        List<String> removedLines = lines0.subList(dstRawFrom, dstRawTo);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Replacing lines on " + side);
            removedLines.forEach(it -> {
                LOG.debug("- " + TextUtil.escape(it, false));
            });
            newLines0.forEach(it -> {
                LOG.debug("+ " + TextUtil.escape(it, false));
            });
        }

        List<String> prefix = lines0.subList(0, dstRawFrom);
        List<String> suffix = lines0.subList(dstRawTo, lines0.size());

        List<String> newLines1;
        // Example: when the last two lines are replaced by ["x\n"], suffix is empty, so newLines1
        // becomes ["x\n", ""] and keeps the empty line that follows a final newline. An empty
        // replacement at the end gets the single line "".
        if ((newLines0.size() >= 1 && LineUtil.endsWithNewline(newLines0.getLast()) && suffix.isEmpty()) || (newLines0.isEmpty() && suffix.isEmpty())) {
            // Replacement at the end of the document: append the trailing empty line
            newLines1 = new ArrayList<>(newLines0);
            newLines1.add("");
        } else {
            newLines1 = newLines0;
        }

        List<String> newLines = new ArrayList<>();
        newLines.addAll(prefix);
        newLines.addAll(newLines1);
        newLines.addAll(suffix);
        TextLines textLines0 = TextLines.of(newLines);

        // The region starts as the whole document on both sides and is narrowed by blocks before
        // and after the edit; all four bounds are old line numbers with exclusive ends.
        int block0LineFrom = 0;
        int block0LineTo = document.getLineCount(side);
        int block1LineFrom = 0;
        int block1LineTo = document.getLineCount(side.opposite());
        // deltaLines1 and deltaLines2 route the delta into the left or right coordinates of
        // shifted blocks; replacing 2 right-side lines with 5 gives 3, 0 and 3.
        int deltaLines0 = newLines1.size() - removedLines.size(); // only "side" changes, the opposite side keeps its lines
        int deltaLines1 = side.isLeft() ? deltaLines0 : 0;
        int deltaLines2 = side.isLeft() ? 0 : deltaLines0;
        List<DiffBlock> outBlocks = new ArrayList<>();
        List<DiffBlock> shiftedBlocks = new ArrayList<>();
        boolean startMoved = false;
        for (DiffBlock block : Assertions.notNull(lines.getBlocks())) {
            // Block ends are inclusive, so adding 1 makes them exclusive; an empty side has to + 1
            // == from, which the assertions allow.
            int dstRawBlockFrom0 = block.getFrom(side);
            int dstRawBlockTo0 = block.getTo(side) + 1;
            int dstRawBlockFrom1 = block.getFrom(side.opposite());
            int dstRawBlockTo1 = block.getTo(side.opposite()) + 1;
            Assertions.isTrue(dstRawBlockTo0 >= dstRawBlockFrom0);
            Assertions.isTrue(dstRawBlockTo1 >= dstRawBlockFrom1);

            if (dstRawBlockTo0 < dstRawFrom) {
                outBlocks.add(block);
                block0LineFrom = Math.max(dstRawBlockFrom0, dstRawBlockTo0);
                block1LineFrom = Math.max(dstRawBlockFrom1, dstRawBlockTo1);
            } else if (dstRawBlockFrom0 > dstRawTo && dstRawBlockFrom0 > dstRawFrom) {
                shiftedBlocks.add(new DiffBlock(block.getLeftFrom() + deltaLines1, block.getLeftTo() + deltaLines1,
                        block.getRightFrom() + deltaLines2, block.getRightTo() + deltaLines2));
                block0LineTo = Math.min(block0LineTo, dstRawBlockFrom0);
                block1LineTo = Math.min(block1LineTo, dstRawBlockFrom1);
            } else {
                // A block that overlaps or touches the edit is absorbed: the first one starting at
                // or before dstRawFrom sets the region start, and one reaching dstRawTo or beyond
                // sets the region end, so the region covers such blocks whole.
                if (dstRawBlockFrom0 <= dstRawFrom && !startMoved) {
                    block0LineFrom = dstRawBlockFrom0;
                    block1LineFrom = dstRawBlockFrom1;
                    startMoved = true;
                }
                if (dstRawBlockTo0 >= dstRawTo) {
                    block0LineTo = dstRawBlockTo0;
                    block1LineTo = dstRawBlockTo1;
                }
            }
        }

        List<DiffBlock> newBlocks = new ArrayList<>(outBlocks);

        Assertions.isTrue(block0LineFrom >= 0 && block0LineTo < Integer.MAX_VALUE
                && block1LineFrom >= 0 && block1LineTo < Integer.MAX_VALUE);

        DiffBlock modifiedBlock = null;
        // This is the region end in the new text; region [4,8) with 2 lines replaced by 5 ends at
        // 11.
        int newBlock0LineTo = block0LineTo + deltaLines0;

        TextLines regionLines0 = textLines0.slice(block0LineFrom, newBlock0LineTo);
        TextLines regionLines1 = textLines1.slice(block1LineFrom, block1LineTo);
        // Matching region texts mean the edit removed the difference, so no block is emitted.
        // Otherwise one block with inclusive ends spans the region in left/right order, and adding
        // it between outBlocks and shiftedBlocks keeps the list ordered.
        if (!regionLines0.equals(regionLines1)) {
            modifiedBlock = side.isLeft()
                    ? new DiffBlock(block0LineFrom, newBlock0LineTo - 1, block1LineFrom, block1LineTo - 1)
                    : new DiffBlock(block1LineFrom, block1LineTo - 1, block0LineFrom, newBlock0LineTo - 1);
            newBlocks.add(modifiedBlock);
        }

        newBlocks.addAll(shiftedBlocks);

        // The opposite side keeps its region lines, so its annotation array keeps its old length.
        int lineAnnotCount1 = block1LineTo - block1LineFrom;
        // The region entries are left null on both sides. The array for the edited side is resized
        // to regionLines0.size() entries for the region.
        List<LineAnnotation>[] annotations0 = collectLists(document, block0LineFrom, block0LineTo, regionLines0.size(), false, side);
        List<LineAnnotation>[] annotations1 = collectLists(document, block1LineFrom, block1LineTo, lineAnnotCount1, false, side.opposite());

        LineSpan[][] rawSpans0;
        List<DiffBlock> finalBlocks;
        // With a modified block, every region character is first marked MODIFIED, and
        // recomputeRanges may split or trim the block and fills in the region annotations.
        if (modifiedBlock == null) {
            // The region text is identical on both sides here, so the opposite side's spans have
            // exactly regionLines0.size() lines and can be reused.
            rawSpans0 = collectLineSpans(block1LineFrom, block1LineTo, document, side.opposite());
            finalBlocks = newBlocks;
        } else {
            rawSpans0 = createSpans(regionLines0);
            finalBlocks = recomputeRanges(document, textLines0, annotations0, textLines1,
                    annotations1, SyntaxLanguage.None, modifiedBlock, newBlocks, side, highlightingThreshold,
                    lines.getCompareAlgorithm());
        }

        // The opposite side is spliced with an empty range, which copies every line's spans
        // unchanged.
        LineSpan[][] lineSpans0 = spliceLineSpans(document, block0LineFrom, block0LineTo, rawSpans0, side);
        LineSpan[][] lineSpans1 = spliceLineSpans(document, 0, 0, new LineSpan[0][], side.opposite());

        SyntaxLanguage syntaxLanguage = document.getSyntaxLanguage();
        DiffDocument newDocument;
        // DiffDocument.create takes left before right, so the edited and opposite arrays are
        // swapped when the right side was edited.
        if (side.isLeft()) {
            newDocument = DiffDocument.create(
                    textLines0, textLines1, lineSpans0, lineSpans1, finalBlocks,
                    annotations0, annotations1,
                    syntaxLanguage, collector);
        } else {
            newDocument = DiffDocument.create(
                    textLines1, textLines0, lineSpans1, lineSpans0, finalBlocks,
                    annotations1, annotations0,
                    syntaxLanguage, collector);
        }

        // visibleFlags is indexed by old raw lines of the edited side; newSelection0 is derived
        // from the new document and blocks.
        BitSet visibleFlags = selection.getChangedFlags(side);
        ChangeMask newSelection0 = ChangeMask.fromDiff(newDocument, finalBlocks, useNewChangesOnly, compactOptions);

        // This checks that the raw count moved by the region size change. workspaceDelta corrects
        // for the region's last line gaining or losing a newline: an old last line "x\n" replaced
        // by "x" gives 1, so the new raw count must be one lower than the size change alone
        // predicts.
        int rawCount0 = document.getRawLineCount(side);
        int newRawCount0 = newDocument.getRawLineCount(side);
        List<String> removedStageLines = lines0.subList(block0LineFrom, block0LineTo);
        int workspaceDelta;
        if (removedStageLines.size() > 0 && regionLines0.size() > 0) {
            workspaceDelta = 0;
            if (LineUtil.endsWithNewline(removedStageLines.getLast())) {
                workspaceDelta++;
            }
            if (LineUtil.endsWithNewline(regionLines0.get(regionLines0.size() - 1))) {
                workspaceDelta--;
            }
        } else {
            workspaceDelta = 0;
        }
        Assertions.isTrue(rawCount0 + regionLines0.size() == newRawCount0 + (block0LineTo - block0LineFrom) + workspaceDelta);

        ChangeMask newSelection1;
        if (preserveVisibleLines) {
            BitSet newVisibleFlags = new BitSet(newRawCount0);
            for (int dstLine = 0; dstLine < block0LineFrom; dstLine++) {
                newVisibleFlags.set(dstLine, visibleFlags.get(dstLine));
            }
            int insertedLineTo = block0LineFrom + regionLines0.size();
            newVisibleFlags.set(block0LineFrom, insertedLineTo, true);
            for (int dstLine = block0LineTo; dstLine < rawCount0; dstLine++) {
                newVisibleFlags.set(insertedLineTo + (dstLine - block0LineTo), visibleFlags.get(dstLine));
            }
            newSelection1 = newSelection0.merge(newVisibleFlags, side);
        } else {
            newSelection1 = newSelection0;
        }

        return new LineReplacement(newDocument, collector, new LineList(finalBlocks, lines.getCompareAlgorithm()), newSelection1);
    }

    private LineReplacement(DiffDocument document, LazyCollector collector, LineList lines, ChangeMask selection) {
        this.document = document;
        this.collector = collector;
        this.lines = lines;
        this.selection = selection;
    }

    public DiffDocument getDocument() {
        return document;
    }

    public LazyCollector getCollector() {
        return collector;
    }

    public LineList getLines() {
        return lines;
    }

    public ChangeMask getSelection() {
        return selection;
    }

    /**
     * Copies the spans of lines [from, to) of one side, one entry per line in order, resolving
     * each raw index to a line through lineAt.
     */
    private static LineSpan[][] collectLineSpans(int block1LineFrom, int block1LineTo, DiffDocument document, @NotNull DiffSide side) {
        LineSpan[][] rawSpans0 = new LineSpan[block1LineTo - block1LineFrom][];
        for (int i = 0; i < rawSpans0.length; i++) {
            rawSpans0[i] = document.getSpans(document.lineAt(block1LineFrom + i, side), side.isLeft());
        }
        return rawSpans0;
    }

    /**
     * Builds a full span array for a side: old spans before from, then rawSpans0, then old spans
     * from the end onward. Replacing [4,6) of 10 lines with 3 entries gives 11. From must be an
     * existing line.
     */
    private static LineSpan[][] spliceLineSpans(DiffDocument document, int block0LineFrom, int block0LineTo, LineSpan[][] rawSpans0, @NotNull DiffSide side) {
        int rawCount0 = document.getLineCount(side);

        int deltaLines0 = rawSpans0.length - (block0LineTo - block0LineFrom);
        Assertions.isTrue(block0LineFrom >= 0 && block0LineFrom < rawCount0);
        Assertions.isTrue(block0LineTo >= block0LineFrom && block0LineTo <= rawCount0);

        LineSpan[][] lineSpans0 = new LineSpan[rawCount0 + deltaLines0][];
        int rawDstLine0 = 0;
        for (int dstLine = 0; dstLine < block0LineFrom; dstLine++) {
            lineSpans0[rawDstLine0++] = document.getSpans(document.lineAt(dstLine, side), side.isLeft());
        }
        for (LineSpan[] lineSpans : rawSpans0) {
            lineSpans0[rawDstLine0++] = lineSpans;
        }
        for (int dstLine = block0LineTo; dstLine < rawCount0; dstLine++) {
            lineSpans0[rawDstLine0++] = document.getSpans(document.lineAt(dstLine, side), side.isLeft());
        }
        return lineSpans0;
    }

    /**
     * An empty line gets an empty span array.
     */
    private static LineSpan[][] createSpans(TextLines regionLines0) {
        LineSpan[][] rawSpans0 = new LineSpan[regionLines0.size()][];
        for (int rawDstLine = 0; rawDstLine < regionLines0.size(); rawDstLine++) {
            String dstContent = regionLines0.get(rawDstLine);
            LineSpan[] spans = new LineSpan[dstContent.length()];
            for (int column = 0; column < dstContent.length(); column++) {
                spans[column] = LineSpan.MODIFIED;
            }
            rawSpans0[rawDstLine] = spans;
        }
        return rawSpans0;
    }

    /**
     * Rediffs only the modified block and returns a new block list in which that block is replaced
     * by zero or more trimmed blocks, filling the region annotations of both arrays. flipRange
     * puts the edited side first to match the argument order of compare, then flips each result
     * back to left/right order.
     */
    private static List<DiffBlock> recomputeRanges(
            @NotNull DiffDocument doc,
            @NotNull TextLines stageLines0, @NotNull List<LineAnnotation>[] annotations0,
            @NotNull TextLines stageLines1, @NotNull List<LineAnnotation>[] annotations1,
            @NotNull SyntaxLanguage syntaxLanguage,
            @NotNull DiffBlock modifiedBlock,
            List<DiffBlock> newBlocks,
            @NotNull DiffSide side,
            int highlightingThreshold,
            @NotNull CompareAlgorithm compareAlgorithm) {
        int block0LineFrom = modifiedBlock.getFrom(side);
        int block0LineTo = modifiedBlock.getTo(side) + 1;
        int block1LineFrom = modifiedBlock.getFrom(side.opposite());
        int block1LineTo = modifiedBlock.getTo(side.opposite()) + 1;

        TextLines modifiedStageLines0 = stageLines0.slice(block0LineFrom, block0LineTo);
        TextLines modifiedStageLines1 = stageLines1.slice(block1LineFrom, block1LineTo);

        // Too many characters for an inner-line diff: keep the existing annotations of the opposite side
        boolean lineLevelDiff = countChars(modifiedStageLines0) > highlightingThreshold || countChars(modifiedStageLines1) > highlightingThreshold;
        // In this case the opposite side's region reuses the document's lists after a state reset,
        // the edited side's region stays null, and the single coarse block is kept. Indexing
        // annotations1 by old line works because the opposite side's numbering does not change.
        if (lineLevelDiff) {
            for (int dstLine = block1LineFrom; dstLine < block1LineTo; dstLine++) {
                List<LineAnnotation> modifiedAnnotations = doc.getAnnotations(doc.lineAt(dstLine, side.opposite()));
                if (modifiedAnnotations != null) {
                    modifiedAnnotations.forEach(it -> it.getState().reset());
                    annotations1[dstLine] = modifiedAnnotations;
                }
            }
            return newBlocks;
        }

        DiffBlock block = flipRange(modifiedBlock, side);
        List<DiffBlock> blocks = Collections.singletonList(block);
        ValuePair diffInfo;
        try {
            // The checked DiffException is rethrown unchecked; syntaxLanguage is None when called
            // from replaceLines.
            diffInfo = CompareBlockBuilder.compare(stageLines0, stageLines1, syntaxLanguage, blocks, compareAlgorithm, false, DiffOptions.DEFAULT);
        } catch (DiffException e) {
            throw new DiffRuntimeException(e);
        }
        ((AnnotationSet) diffInfo.second).dispatch((rawDstLine, changes) -> {
            if (rawDstLine < block.getLeftFrom() || rawDstLine > block.getLeftTo()) {
                return;
            }
            annotations0[rawDstLine] = changes;
        }, (rawDiffLine, changes) -> {
            if (rawDiffLine < block.getRightFrom() || rawDiffLine > block.getRightTo()) {
                return;
            }
            annotations1[rawDiffLine] = changes;
        }, annotations0.length, annotations1.length);
        List<DiffBlock> diffBlocks = (List<DiffBlock>) diffInfo.first;

        // A single result block must equal the input block exactly.
        if (diffBlocks.size() == 1) {
            DiffBlock diffBlock = diffBlocks.getFirst();
            Assertions.isTrue(diffBlock.getLeftFrom() == block.getLeftFrom());
            Assertions.isTrue(diffBlock.getLeftTo() == block.getLeftTo());
            Assertions.isTrue(diffBlock.getRightFrom() == block.getRightFrom());
            Assertions.isTrue(diffBlock.getRightTo() == block.getRightTo());
        }

        newBlocks = new ArrayList<>(newBlocks);

        List<DiffBlock> newModifiedBlocks = new ArrayList<>();
        // Blocks trimmed to nothing on both sides are dropped.
        for (DiffBlock diffBlock : diffBlocks) {
            DiffBlock newModifiedBlock = trimRange(diffBlock, stageLines0, stageLines1,
                    annotations0, annotations1);
            if (newModifiedBlock != null) {
                newModifiedBlocks.add(flipRange(newModifiedBlock, side));
            }
        }

        // The block is replaced at its own index, which keeps document order; indexOf finds it
        // because newBlocks holds the same instance.
        int modifiedBlockIndex = newBlocks.indexOf(modifiedBlock);
        Assertions.isTrue(modifiedBlockIndex >= 0);
        newBlocks.remove(modifiedBlockIndex);
        newBlocks.addAll(modifiedBlockIndex, newModifiedBlocks);

        return newBlocks;
    }

    /**
     * Drops leading, then trailing, line pairs that are equal and unannotated on both sides,
     * nulling their annotation entries; indices are document lines. It returns the same instance
     * if nothing was dropped, null if both sides become empty, and otherwise a new block that may
     * have one empty side. With no annotations, left 2..4 = a,b,c against right 2..3 = a,c becomes
     * left 3..3 and right 3..2, an insertion of b.
     */
    @Nullable
    private static DiffBlock trimRange(
            @NotNull DiffBlock block,
            @NotNull TextLines blockLines0, @NotNull TextLines blockLines1,
            @NotNull List<LineAnnotation>[] lineAnnotations0,
            @NotNull List<LineAnnotation>[] lineAnnotations1) {
        int leftFrom = block.getLeftFrom();
        int leftTo = block.getLeftTo();
        int rightFrom = block.getRightFrom();
        int rightTo = block.getRightTo();

        while (leftFrom <= leftTo
                && rightFrom <= rightTo
                && Objects.equals(blockLines0.get(leftFrom), blockLines1.get(rightFrom))
                && isEmptyList(lineAnnotations0[leftFrom])
                && isEmptyList(lineAnnotations1[rightFrom])) {
            lineAnnotations0[leftFrom] = null;
            lineAnnotations1[rightFrom] = null;
            leftFrom++;
            rightFrom++;
        }

        while (leftFrom <= leftTo
                && rightFrom <= rightTo
                && Objects.equals(blockLines0.get(leftTo), blockLines1.get(rightTo))
                && isEmptyList(lineAnnotations0[leftTo])
                && isEmptyList(lineAnnotations1[rightTo])) {
            lineAnnotations0[leftTo] = null;
            lineAnnotations1[rightTo] = null;
            leftTo--;
            rightTo--;
        }

        if (leftFrom == block.getLeftFrom()
                && leftTo == block.getLeftTo()
                && rightFrom == block.getRightFrom()
                && rightTo == block.getRightTo()) {
            return block;
        }
        if (leftFrom > leftTo
                && rightFrom > rightTo) {
            return null;
        }

        return new DiffBlock(leftFrom, leftTo, rightFrom, rightTo);
    }

    private static boolean isEmptyList(List<LineAnnotation> annotations) {
        return annotations == null || annotations.isEmpty();
    }

    /**
     * For the right side the slots are swapped so the edited side sits left; applying it twice
     * restores the block.
     */
    private static DiffBlock flipRange(DiffBlock diffBlock, @NotNull DiffSide side) {
        if (side.isLeft()) {
            return diffBlock;
        }
        return new DiffBlock(diffBlock.getRightFrom(), diffBlock.getRightTo(), diffBlock.getLeftFrom(), diffBlock.getLeftTo());
    }

    private static int countChars(TextLines localLines0) {
        int chars0 = 0;
        for (int i = 0; i < localLines0.size(); i++) {
            chars0 += localLines0.get(i).length();
        }
        return chars0;
    }

    private static List<LineAnnotation>[] collectLists(DiffDocument document, int firstRaw, int lastRaw, int lineAnnotCount, boolean resetAnnotations, @NotNull DiffSide side) {
        int rawCount0 = document.getLineCount(side);
        Assertions.isTrue(firstRaw >= 0 && firstRaw < rawCount0);
        Assertions.isTrue(lastRaw >= firstRaw && lastRaw <= rawCount0);

        List<LineAnnotation>[] annotations0 = newListArray(rawCount0 - (lastRaw - firstRaw) + lineAnnotCount);

        int dstRawLine0 = 0;
        for (int dstLine0 = 0; dstLine0 < firstRaw; dstLine0++) {
            annotations0[dstRawLine0++] = document.getAnnotations(document.lineAt(dstLine0, side));
        }
        for (int dstLine0 = firstRaw; dstLine0 < firstRaw + lineAnnotCount; dstLine0++) {
            if (resetAnnotations) {
                List<LineAnnotation> lineAnnotationList = document.getAnnotations(document.lineAt(dstLine0, side));
                if (lineAnnotationList != null) {
                    lineAnnotationList.forEach(it -> it.getState().reset());
                }
                annotations0[dstRawLine0++] = lineAnnotationList;
            } else {
                annotations0[dstRawLine0++] = null;
            }
        }
        for (int dstLine0 = lastRaw; dstLine0 < rawCount0; dstLine0++) {
            annotations0[dstRawLine0++] = document.getAnnotations(document.lineAt(dstLine0, side));
        }
        return annotations0;
    }

    /**
     * Java cannot create generic arrays, so a raw List array is returned unchecked.
     */
    @SuppressWarnings("unchecked")
    @NotNull
    private static List<LineAnnotation>[] newListArray(int elementCount) {
        return new List[elementCount];
    }
}
