package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Compare engine: comparing, the background job, line replacement, taking a range across, the
 * compact view, items per line and the digest; then the anchor split, cancellation and invalid
 * ranges.
 */
class CompareEngineTest {
    // A changed line (2), a deleted block (4-5), a whitespace-only change (8/6), a CRLF line (10/8)
    // and an inserted block (right 10-11).
    static final String LEFT = "line one\nline two\nalpha = 1;\nkeep a\ndeleted x\ndeleted y\nkeep b\nkeep c\n    indented\nkeep d\ncrlf line\nkeep e\nend\n";
    static final String RIGHT = "line one\nline two\nalpha = 2;\nkeep a\nkeep b\nkeep c\n  indented\nkeep d\ncrlf line\r\nkeep e\ninserted 1\ninserted 2\nend\n";
    static final CompareAlgorithm EXACT = new CompareAlgorithm(SplitPolicy.ANCHORS, SequenceSettings.EXACT, false);
    static final CompareAlgorithm NO_WHITESPACE = new CompareAlgorithm(SplitPolicy.ANCHORS, SequenceSettings.EXACT, true);

    static ValuePair compare(String left, String right, CompareAlgorithm algorithm, SyntaxLanguage syntax) throws DiffException {
        TextLines a = TextLines.fromText(left);
        TextLines b = TextLines.fromText(right);
        List ranges = new RangeFinder(new TextPair(a, b), algorithm.getSequenceSettings(), DiffOptions.DEFAULT, algorithm.getSplitPolicy().getMatchOption()).findRanges();
        return CompareBlockBuilder.compare(a, b, syntax, ranges, algorithm, true, DiffOptions.DEFAULT);
    }

    static DiffDocument document(String left, String right, LazyCollector collector) throws DiffException {
        ValuePair result = compare(left, right, EXACT, SyntaxLanguage.None);
        return DiffDocument.create(TextLines.fromText(left), TextLines.fromText(right), (List<DiffBlock>) result.first, (AnnotationSet) result.second, SyntaxLanguage.None, collector);
    }

    // The annotations each matched line gets: "L<line>[from..to]", "R<line>[...]".
    static String spans(ValuePair result) {
        StringBuilder b = new StringBuilder();
        ((AnnotationSet) result.second).dispatch((line, list) -> append(b, "L", line, list), (line, list) -> append(b, "R", line, list), 100, 100);
        return b.toString().trim();
    }

    static void append(StringBuilder b, String side, int line, List<LineAnnotation> list) {
        b.append(' ').append(side).append(line);
        list.forEach(a -> b.append('[').append(a.getStartColumn()).append("..").append(a.getEndColumn()).append(']'));
    }

    @Test
    void compareTwoTexts() throws DiffException {
        ValuePair result = compare(LEFT, RIGHT, EXACT, SyntaxLanguage.None);
        assertEquals(List.of(new DiffBlock(2, 2, 2, 2), new DiffBlock(4, 5, 4, 3), new DiffBlock(8, 8, 6, 6), new DiffBlock(10, 10, 8, 8), new DiffBlock(12, 11, 10, 11)), result.first);
        // "1" and "2" at column 8, indentation of 4 against 2, LF against CRLF.
        assertEquals("L2[8..9] R2[8..9] L8[0..4] R6[0..2] L10[9..10] R8[9..11]", spans(result));

        // Ignoring whitespace drops the whitespace-only and the line-break-only blocks.
        assertEquals(List.of(new DiffBlock(2, 2, 2, 2), new DiffBlock(4, 5, 4, 3), new DiffBlock(12, 11, 10, 11)), compare(LEFT, RIGHT, NO_WHITESPACE, SyntaxLanguage.None).first);

        // The document pairs the rows: the deleted lines have no right line, the inserted no left.
        DiffDocument document = document(LEFT, RIGHT, new MultiSideCollector().lazyView(() -> true));
        assertEquals(16, document.getRowCount());
        assertEquals(-1, document.getLineAt(5, DiffSide.RIGHT));
        assertEquals(-1, document.getLineAt(12, DiffSide.LEFT));
        assertEquals(8, document.getChanges(2, DiffSide.LEFT).getFirst().getStartColumn());
        assertEquals(LineSpan.MODIFIED, document.getSpans(document.lineAt(2, DiffSide.RIGHT), false)[8]);
    }

    @Test
    void tokenizerFailureRethrowsOrFallsBack() throws DiffException {
        // A Java literal is one token; an unterminated one fails, and a handler that returns gets
        // the plain tokens of both sides.
        assertEquals("L0[4..7] R0[4..7]", spans(compare("a = \"x\";\n", "a = \"y\";\n", EXACT, SyntaxLanguage.Java)));
        assertThrows(TokenizerException.class, () -> compare("a = \"x;\n", "a = \"y;\n", EXACT, SyntaxLanguage.Java));
        List seen = new ArrayList();
        CompareBlockBuilder.setErrorHandler(seen::add);
        try {
            ValuePair result = compare("a = \"x;\n", "a = \"y;\n", EXACT, SyntaxLanguage.Java);
            assertEquals(1, seen.size());
            assertEquals("L0[5..6] R0[5..6]", spans(result));
        } finally {
            CompareBlockBuilder.setErrorHandler(ErrorHandler.IDENTITY);
        }
    }

    @Test
    void splitsLeadingAndTrailingAnchorLines() throws DiffException {
        // Two whole left lines stand against an insertion point at the start of the right line.
        ValuePair result = compare("start\nfoo();\nbar();\nx = 1;\nend\n", "start\nx = 2;\nend\n", EXACT, SyntaxLanguage.None);
        assertEquals(List.of(new DiffBlock(1, 2, 1, 0), new DiffBlock(3, 3, 1, 1)), result.first);
        // Only the core line pair keeps an inner-line match.
        assertEquals("L3[4..5] R1[4..5]", spans(result));

        result = compare("start\nx = 1;\nbaz();\nend\n", "start\nx = 2;\nend\n", EXACT, SyntaxLanguage.None);
        assertEquals(List.of(new DiffBlock(1, 1, 1, 1), new DiffBlock(2, 2, 2, 1)), result.first);

        // Without splitting the block stays whole.
        result = compare("start\nfoo();\nbar();\nx = 1;\nend\n", "start\nx = 2;\nend\n", new CompareAlgorithm(SplitPolicy.NONE, SequenceSettings.EXACT, false), SyntaxLanguage.None);
        assertEquals(List.of(new DiffBlock(1, 3, 1, 1)), result.first);
    }

    record Side(TextLines getText, long getStamp) implements DocumentSide {
    }

    // An edited left side shows a new stamp at each look.
    static CompareInput input(boolean ignoringWhitespace, boolean edited) {
        return new CompareInput() {
            public DocumentSide getLeft() { return new Side(TextLines.fromText(LEFT), edited ? System.nanoTime() : 1); }
            public DocumentSide getRight() { return new Side(TextLines.fromText(RIGHT), 1); }
            public boolean isIgnoringWhitespace() { return ignoringWhitespace; }
            public List getChangedRanges() { return List.of(new DiffBlock(2, 2, 2, 2)); }
            public SyntaxLanguage getMode() { return SyntaxLanguage.None; }
        };
    }

    @Test
    void compareInBackgroundAndCancel() {
        List<List> calls = new ArrayList<>();
        DiffConsumer consumer = (blocks, extra, callbacks, builder) -> calls.add(blocks);
        new CompareBlockBuilder(consumer, input(true, false), true, NO_WHITESPACE).run(new JobProgress());
        assertEquals(List.of(List.of(new DiffBlock(2, 2, 2, 2), new DiffBlock(4, 5, 4, 3), new DiffBlock(12, 11, 10, 11))), calls);

        // The input's own ranges when the sequence matcher is off.
        new CompareBlockBuilder(consumer, input(true, false), false, EXACT).run(new JobProgress());
        assertEquals(List.of(new DiffBlock(2, 2, 2, 2)), calls.get(1));

        JobProgress cancelled = new JobProgress();
        cancelled.cancel();
        new CompareBlockBuilder(consumer, input(true, false), true, EXACT).run(cancelled);
        // Nor does a side edited while the compare starts, or an input that does not ignore whitespace.
        new CompareBlockBuilder(consumer, input(true, true), true, EXACT).run(new JobProgress());
        new CompareBlockBuilder(consumer, input(false, false), true, NO_WHITESPACE).run(new JobProgress());
        assertEquals(2, calls.size());
    }

    @Test
    void replaceLinesInsideAndBesideABlock() throws DiffException {
        LazyCollector collector = new MultiSideCollector().lazyView(() -> true);
        DiffDocument document = document(LEFT, RIGHT, collector);
        List<DiffBlock> blocks = document.getBlocks();
        ChangeMask selection = ChangeMask.fromDiff(document, blocks, true, CompactOptions.DEFAULT);
        LineList lines = new LineList(blocks, EXACT);

        // Inside: the right's changed line becomes the left's, so its block goes away.
        LineReplacement inside = LineReplacement.replaceLines(document, collector, 2, 3, List.of("alpha = 1;\n"), lines, DiffSide.RIGHT, selection, true, CompactOptions.DEFAULT, false, 1000);
        assertEquals(blocks.subList(1, blocks.size()), inside.getLines().getBlocks());
        assertEquals("alpha = 1;\n", inside.getDocument().getRowText(2, DiffSide.RIGHT));
        assertNull(inside.getDocument().getBlock(2));

        // Beside: an unchanged left line gets two lines, so a new block appears and later blocks shift.
        LineReplacement beside = LineReplacement.replaceLines(document, collector, 0, 1, List.of("alpha\n", "beta\n"), lines, DiffSide.LEFT, selection, true, CompactOptions.DEFAULT, true, 1000);
        assertEquals(new DiffBlock(0, 1, 0, 0), beside.getLines().getBlocks().getFirst());
        assertEquals(new DiffBlock(3, 3, 2, 2), beside.getLines().getBlocks().get(1));
        assertEquals(0, beside.getDocument().getChanges(0, DiffSide.LEFT).getFirst().getStartColumn());

        // A collector no longer valid is refused.
        LazyCollector stale = new MultiSideCollector().lazyView(() -> false);
        assertThrows(IllegalStateException.class, () -> LineReplacement.replaceLines(document, stale, 0, 1, List.of("x\n"), lines, DiffSide.LEFT, selection, true, CompactOptions.DEFAULT, false, 1000));
    }

    static String edit(TextEdit edit) {
        return edit == null ? null : edit.getStartLine() + ".." + edit.getEndLine() + " " + TextUtil.escape(String.join("", edit.getLines()), false);
    }

    @Test
    void takeRangeAcross() throws DiffException {
        DiffDocument document = document(LEFT, RIGHT, new MultiSideCollector().lazyView(() -> true));
        // The whole changed line, then only its "1".
        assertEquals("2..2 alpha = 1;\\n", edit(TextEdit.computeEdit(2, 0, 2, Integer.MAX_VALUE, DiffSide.RIGHT, document)));
        assertEquals("2..2 alpha = 2;\\n", edit(TextEdit.computeEdit(2, 8, 2, 8, DiffSide.LEFT, document)));
        // The deleted lines go in before right line 4; the inserted line before left line 12.
        assertEquals("4..3 deleted x\\ndeleted y\\n", edit(TextEdit.computeEdit(4, 0, 5, Integer.MAX_VALUE, DiffSide.RIGHT, document)));
        assertEquals("12..11 inserted 1\\n", edit(TextEdit.computeEdit(10, 0, 10, Integer.MAX_VALUE, DiffSide.LEFT, document)));
        // Part of a line that cuts through a change cannot be mapped.
        assertNull(TextEdit.computeEdit(2, 0, 2, 5, DiffSide.RIGHT, document));
        // A range ending before it starts throws.
        DiffRuntimeException e = assertThrows(DiffRuntimeException.class, () -> TextEdit.computeEdit(5, 4, 5, 2, DiffSide.RIGHT, document));
        assertTrue(e.getMessage().startsWith("invalidRange.2;srcLineFrom=5"));
    }

    static String lines(int count, int changed, String change) {
        return java.util.stream.IntStream.range(0, count).mapToObj(i -> (i == changed ? change : "line " + i) + "\n").collect(java.util.stream.Collectors.joining());
    }

    @Test
    void compactView() throws DiffException {
        DiffDocument document = document(lines(30, 15, "old"), lines(30, 15, "new"), new MultiSideCollector().lazyView(() -> true));
        ChangeMask mask = ChangeMask.fromDiff(document, document.getBlocks(), true, CompactOptions.DEFAULT);
        // Three rows of context around row 15 once merged with the change: rows 13 to 17.
        assertEquals("{13, 14, 15, 16, 17}", mask.getChangedFlags(DiffSide.LEFT).toString());
        ChangeMask expanded = mask.expandRange(0, 2, DiffViewMode.unified);
        assertEquals("{0, 1, 13, 14, 15, 16, 17}", expanded.getChangedFlags(DiffSide.RIGHT).toString());
        // Merging keeps the initial marks, takes the given flags, and drops rows marked only later.
        BitSet visible = new BitSet();
        visible.set(25);
        assertEquals("{13, 14, 15, 16, 17, 25}", expanded.merge(visible, DiffSide.LEFT).getChangedFlags(DiffSide.LEFT).toString());
    }

    @Test
    void itemsPerLineAndSide() throws DiffException {
        MultiSideCollector items = new MultiSideCollector();
        items.addItem(4, "comment", DiffSide.RIGHT);
        items.addItem(4, "search hit", DiffSide.RIGHT);
        items.addItem(28, "marker", DiffSide.LEFT);
        DiffDocument document = document(lines(30, 15, "old"), lines(30, 15, "new"), items.lazyView(() -> true));
        assertArrayEquals(new Object[]{"comment", "search hit"}, document.getMarkers(4, DiffSide.RIGHT));
        // Rows with items are kept in the compact view as changes of their own.
        ChangeMask mask = ChangeMask.fromDiff(document, document.getBlocks(), true, CompactOptions.DEFAULT);
        assertEquals("{0, 1, 2, 3, 4, 5, 6, 13, 14, 15, 16, 17, 26, 27, 28, 29, 30}", mask.getChangedFlags(DiffSide.LEFT).toString());
    }

    record Text(TextLines lines) implements HashableText {
        Text(String text) { this(TextLines.fromText(text)); }
        public LineInfo getLine2(int i) { return null; }
        public int getLineLength(int i) { return lines.get(i).length(); }
        public LineMarker findMarker(int i, MarkerKind kind) { return null; }
        public int indexOfLine(LineKey key) { return key.line(); }
        public boolean isModified() { return false; }
        public String getText() { return lines.getText(); }
        public int getLineCount() { return lines.size(); }
        public LineInfo getLine(int i) { return null; }
        public String getLineContent(int i) { return lines.get(i); }
        public Object getLineData(int i) { return null; }
        public LineSpan[] getLineSpans(int i) { return null; }
        public List getLineChanges(int i) { return null; }
    }

    @Test
    void digestIgnoresLineSeparators() {
        BigInteger lf = HashableText.computeDigest(new Text("one\ntwo\n"));
        assertEquals(lf, HashableText.computeDigest(new Text("one\r\ntwo\r\n")));
        assertNotEquals(lf, HashableText.computeDigest(new Text("one\ntwo")));
        assertNotEquals(lf, HashableText.computeDigest(new Text("one\ntwo!\n")));
    }
}
