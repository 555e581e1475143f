/*
 * Turns a column range selected on one side of a DiffDocument into an edit on the opposite side:
 * replacement lines plus the first and last destination lines they replace. computeEdit validates
 * and clamps the range and handles an empty line range by looking for a block that is empty on the
 * source side. Otherwise findPrefixEdit and findSuffixEdit scan rows forward and backward for the
 * start and end positions. When both are found and form a forward range, buildEditLines joins
 * destination prefix, source text and destination suffix. A single whole line in an equal-size
 * block falls back to findUnchangedEdit, and null means no edit could be built.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TextEdit {
    /**
     * Replacement text, one destination line per element with its line break kept; empty when
     * lines are only removed.
     */
    private final List<String> lines;
    /**
     * First destination line replaced, taken from the start EditRange.
     */
    private final int startLine;
    /**
     * Last destination line replaced, inclusive; buildEditLines may push it one line past the end
     * EditRange's line.
     */
    private final int endLine;

    private TextEdit(List<String> lines, int startLine, int endLine) {
        this.lines = lines;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    public List<String> getLines() {
        return this.lines;
    }

    public int getStartLine() {
        return this.startLine;
    }

    public int getEndLine() {
        return this.endLine;
    }

    @Nullable
    public static TextEdit computeEdit(
            int srcLineFrom,
            int srcColFrom,
            int srcLineTo,
            int srcColTo,
            DiffSide dstSide,
            DiffDocument document
    ) {
        // Columns below -1 fail, as do columns from 1073741823 up to 2147483645; 2147483646 and
        // MAX_VALUE pass as end-of-line values.
        Assertions.isTrue(srcColFrom >= -1);
        Assertions.isTrue(srcColTo >= -1);
        Assertions.isTrue(srcColFrom < 1073741823 || srcColFrom >= 2147483646);
        Assertions.isTrue(srcColTo < 1073741823 || srcColTo >= 2147483646);
        // After clamping, any column above 1073741823 is MAX_VALUE, which later code reads as past
        // the last character of the line.
        srcColFrom = clampColumn(srcColFrom);
        srcColTo = clampColumn(srcColTo);
        // Accepted shapes: lines in order; one line whose end column is at most one before the
        // start, which is an empty selection; or a start one line past the end, which is an empty
        // line range. Anything else throws with every argument in the message.
        if (srcLineFrom < srcLineTo
                || srcLineFrom == srcLineTo && srcColFrom - 1 <= srcColTo
                || srcLineFrom == srcLineTo + 1) {
            // A range ending at column -1 ends with the previous line's line break.
            if (srcLineTo > srcLineFrom && srcColTo == -1) {
                srcLineTo--;
                srcColTo = Integer.MAX_VALUE;
            }

            // Only the from = to + 1 shape reaches this branch, since the decrement above keeps to
            // at or above from.
            if (srcLineTo < srcLineFrom) {
                return emptyRangeEdit(srcLineFrom, srcLineTo, dstSide, document);
            }

            EditRange prefixEdit = findPrefixEdit(srcLineFrom, srcColFrom, srcColTo, srcLineTo, document, dstSide);
            EditRange suffixEdit = findSuffixEdit(srcLineFrom, srcLineTo, srcColTo, document, dstSide);
            // Both ends must be found and form a forward range on both sides; otherwise only the
            // whole-line fallback is tried.
            if (prefixEdit != null && suffixEdit != null && canMerge(prefixEdit, suffixEdit, document, dstSide)) {
                return buildEdit(prefixEdit, suffixEdit, dstSide, document);
            }

            return findUnchangedEdit(srcLineFrom, srcColFrom, srcLineTo, srcColTo, dstSide, document);
        } else {
            throw new DiffRuntimeException(
                    "invalidRange.2;srcLineFrom="
                            + srcLineFrom
                            + ";srcColFrom="
                            + srcColFrom
                            + ";srcLineTo="
                            + srcLineTo
                            + ";srcColTo="
                            + srcColTo
                            + ";dstSide="
                            + dstSide
            );
        }
    }

    @Nullable
    private static TextEdit emptyRangeEdit(int fromLine, int toLine, DiffSide side, DiffDocument document) {
        // Looks for a block whose source range is exactly this empty range, e.g. start 5 and end
        // 4, and returns an edit that replaces that block's destination lines with nothing; null
        // when no block matches.
        DiffSide other = side.opposite();
        // toLine is -1 when the empty range sits before the first source line, so the scan starts
        // at row 0; a fromLine at or past the source limit scans to the last row.
        int first = toLine >= 0 ? document.getRow(toLine, other) : 0;
        int last;
        if (fromLine >= document.getLineLimit(other)) {
            last = document.getRowCount() - 1;
        } else if (fromLine >= 0) {
            last = document.getRow(fromLine, other);
        } else {
            last = 0;
        }

        for (int k = first; k <= last; k++) {
            DiffBlock block = document.getBlock(k);
            if (block != null && block.getStart(other) == fromLine && block.getEnd(other) == toLine) {
                return new TextEdit(Collections.emptyList(), block.getStart(side), block.getEnd(side));
            }
        }

        return null;
    }

    // Scans the rows forward for the position where the edit starts on both sides.
    @Nullable
    private static EditRange findPrefixEdit(
            int fromLine, int fromCol, int toCol, int toLine, DiffDocument document, DiffSide side
    ) {
        DiffSide other = side.opposite();
        int first = lineStartIndex(fromLine, document, other);
        int toIdx = document.getRow(toLine, other);
        // When the selection runs to the end of toLine, the next line's row is included, so a
        // block starting right after the line break is found.
        int last = document.getRow(toCol == Integer.MAX_VALUE && toLine < document.getLineLimit(other) - 1 ? toLine + 1 : toLine, other);

        for (int k = first; k <= last; k++) {
            DiffBlock block = document.getBlock(k);
            if (block != null) {
                int otherStart = block.getStart(other);
                int otherEnd = block.getEnd(other);
                int start = block.getStart(side);
                int end = block.getEnd(side);
                // Rows past the selection's last line matter only for a block empty on the source
                // side, which starts the edit at that block's destination start.
                if (k > toIdx) {
                    if (otherStart > otherEnd) {
                        return new EditRange(start, 0, otherStart, 0);
                    }
                } else {
                    Assertions.isTrue(otherStart <= toLine);
                    if (otherStart > otherEnd) {
                        return new EditRange(start, 0, otherStart, 0);
                    }

                    // -1 means the row has no source line, and such rows are skipped.
                    int mapped = document.getLineAt(k, other);
                    if (mapped != -1) {
                        // True when the selection starts inside the block rather than at column 0
                        // of its first line; the else branch starts the edit at the block start.
                        if (mapped >= otherStart && (mapped != otherStart || fromCol != 0)) {
                            if (start <= end) {
                                // The selection starts at column 0 of the block's last line, so
                                // the edit starts on the destination line after the block; it
                                // fails when the block reaches the last destination line.
                                if (mapped == otherEnd && fromCol == 0) {
                                    if (end >= document.getLineCount(side) - 1) {
                                        return null;
                                    }

                                    return new EditRange(end + 1, 0, mapped, 0);
                                }

                                // The row's inline changes decide the start column; without them
                                // no exact start can be found.
                                List<TextSpan> modifications = document.getChanges(k, other);
                                if (modifications == null) {
                                    return null;
                                }

                                // On lines after fromLine the whole line is selected, so column 0
                                // is used.
                                int startColumn = pickColumn(mapped, fromLine, fromCol);

                                for (TextSpan modification : modifications) {
                                    TextSpan firstSpan = modification.getChange().getFirstSpan();
                                    TextSpan lastSpan = modification.getChange().getLastSpan();
                                    int spanStartLine = otherStart + firstSpan.getLineOffset();
                                    int spanEndLine = otherStart + lastSpan.getLineOffset();
                                    int col = firstSpan.getStartColumn();
                                    // A change starting before the selection start is skipped when
                                    // it ends at or before that start, and stops the search when
                                    // it straddles it; e.g. with start column 4, a change from
                                    // column 1 with end column 4 is skipped, but one with end
                                    // column 6 gives null.
                                    if (spanStartLine <= fromLine && (spanStartLine != fromLine || col < startColumn)) {
                                        if (spanEndLine <= fromLine && (spanEndLine != fromLine || startColumn >= lastSpan.getEndColumn())) {
                                            continue;
                                        }

                                        return null;
                                    }

                                    // The first change at or after the start maps to the
                                    // destination through its counterpart's first span, offset
                                    // from the block start on each side.
                                    TextSpan counterpartSpan = modification.getChange().getCounterpart().getFirstSpan();
                                    int counterpartLine = start + counterpartSpan.getLineOffset();
                                    return new EditRange(counterpartLine, counterpartSpan.getStartColumn(), mapped, col);
                                }
                            } else if (mapped > fromLine) {
                                return new EditRange(start, 0, mapped, 0);
                            } else {
                                if (fromCol != 0) {
                                    return null;
                                }

                                Assertions.isTrue(mapped == fromLine);
                                return new EditRange(start, 0, mapped, 0);
                            }
                        } else {
                            // The selection starts at or before the block start. A block starting
                            // past the destination's line limit starts the edit at the end of the
                            // last destination line, and on the source side at the last character
                            // of the line before the block.
                            int sideLimit = document.getLineLimit(side);
                            if (start >= sideLimit) {
                                Assertions.isTrue(end == sideLimit - 1);
                                Assertions.isTrue(otherStart >= 1);
                                int previousLine = otherStart - 1;
                                String sideText = document.getRowText(document.getRow(Math.max(0, end), side), side);
                                String otherText = document.getRowText(document.getRow(previousLine, other), other);
                                return new EditRange(end, sideText.length(), previousLine, otherText.length() - 1);
                            }

                            return new EditRange(start, 0, otherStart, 0);
                        }
                    }
                }
            }
        }

        return null;
    }

    // Scans the rows backward for the position where the edit ends on both sides.
    @Nullable
    private static EditRange findSuffixEdit(int fromLine, int toLine, int toCol, DiffDocument document, DiffSide side) {
        DiffSide other = side.opposite();
        int first = lineStartIndex(fromLine, document, other);
        int toIdx = document.getRow(toLine, other);
        int last = document.getRow(toCol == Integer.MAX_VALUE && toLine < document.getLineLimit(other) - 1 ? toLine + 1 : toLine, other);

        for (int k = last; k >= first; k--) {
            DiffBlock block = document.getBlock(k);
            if (block != null) {
                int otherStart = block.getStart(other);
                int otherEnd = block.getEnd(other);
                int start = block.getStart(side);
                int end = block.getEnd(side);
                // A block empty on the source side ends the edit at column -1 of the destination
                // line after the block, so none of that line is consumed.
                if (k > toIdx) {
                    if (otherStart > otherEnd) {
                        return new EditRange(end + 1, -1, otherStart, -1);
                    }
                } else {
                    Assertions.isTrue(otherStart <= toLine);
                    if (otherStart > otherEnd) {
                        return new EditRange(end + 1, -1, otherStart, -1);
                    }

                    int mapped = document.getLineAt(k, other);
                    if (mapped != -1) {
                        String otherText = document.getRowText(k, other);
                        // True when the selection ends inside the block rather than at or past the
                        // last text character of its last line; trimmedLength ignores line breaks,
                        // so for "abc\n" only a toCol below 2 counts as inside.
                        if (mapped <= otherEnd && (mapped != otherEnd || toCol < trimmedLength(otherText) - 1)) {
                            if (start <= end) {
                                // A selection running through the block's first line to its end
                                // ends on the destination at column -1 of the block start, and on
                                // the source at that line's last character.
                                if (mapped == otherStart && toCol == Integer.MAX_VALUE) {
                                    return new EditRange(start, -1, mapped, otherText.length() - 1);
                                }

                                List<TextSpan> modifications = document.getChanges(k, other);
                                if (modifications == null) {
                                    return null;
                                }

                                // On lines before toLine the whole line is selected, so MAX_VALUE
                                // stands for its end.
                                int endColumn = pickEndColumn(mapped, toLine, toCol);

                                // Walks the changes from last to first, so the last change ending
                                // at or before the selection end is picked.
                                for (TextSpan modification : CollectionUtil.reversed(modifications)) {
                                    TextSpan firstSpan = modification.getChange().getFirstSpan();
                                    TextSpan lastSpan = modification.getChange().getLastSpan();
                                    int spanStartLine = otherStart + firstSpan.getLineOffset();
                                    int spanEndLine = otherStart + lastSpan.getLineOffset();
                                    int spanEndColumn = lastSpan.getEndColumn() - 1;
                                    // Mirror of the prefix test using inclusive end columns: a
                                    // change lying wholly after the end is skipped, and one
                                    // straddling it gives null.
                                    if (spanEndLine >= toLine && (spanEndLine != toLine || spanEndColumn > endColumn)) {
                                        if (spanStartLine >= toLine && (spanStartLine != toLine || endColumn < firstSpan.getStartColumn())) {
                                            continue;
                                        }

                                        return null;
                                    }

                                    TextSpan counterpartSpan = modification.getChange().getCounterpart().getLastSpan();
                                    int counterpartLine = block.getStart(side) + counterpartSpan.getLineOffset();
                                    return new EditRange(counterpartLine, counterpartSpan.getEndColumn() - 1, mapped, spanEndColumn);
                                }
                            } else {
                                // Destination side empty: the edit ends at the last character of
                                // the destination line before the block, or at column -1 when the
                                // block is at the top.
                                int previousLine = start - 1;
                                int previousColumn = previousLine >= 0
                                        ? document.getRowText(document.getRow(previousLine, side), side).length() - 1
                                        : -1;
                                if (mapped < toLine) {
                                    return new EditRange(previousLine, previousColumn, mapped, otherText.length() - 1);
                                }

                                // On toLine itself the selection must reach the last text
                                // character or be -1.
                                if (toCol != -1 && toCol < trimmedLength(otherText) - 1) {
                                    return null;
                                }

                                Assertions.isTrue(mapped == toLine);
                                return new EditRange(previousLine, previousColumn, mapped, otherText.length() - 1);
                            }
                        } else {
                            // The selection ends past the block, so the edit ends on the block's
                            // last destination line: past its last character when the block starts
                            // beyond the destination limit, at that character otherwise.
                            String sideText = document.getRowText(document.getRow(Math.max(0, end), side), side);
                            int sideLimit = document.getLineLimit(side);
                            if (start >= sideLimit) {
                                Assertions.isTrue(end == sideLimit - 1);
                                Assertions.isTrue(otherStart >= 1);
                                return new EditRange(end, sideText.length(), otherEnd, otherText.length() - 1);
                            }

                            return new EditRange(end, sideText.length() - 1, otherEnd, otherText.length() - 1);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Nullable
    private static TextEdit findUnchangedEdit(
            int fromLine, int fromCol, int toLine, int toCol, DiffSide side, @NotNull DiffDocument document
    ) {
        if (document == null) {
            reportNull(0);
        }

        if (fromLine == toLine && fromCol == 0 && toCol >= Integer.MAX_VALUE) {
            DiffSide other = side.opposite();
            int first = document.getRow(toLine, other);
            int last = document.getRow(fromLine, other);

            for (int k = first; k <= last; k++) {
                DiffBlock block = document.getBlock(k);
                if (block != null && block.getSize(other) == block.getSize(side)) {
                    int start = block.getStart(other);
                    int end = block.getEnd(other);
                    if (start <= fromLine && fromLine <= end) {
                        int mapped = block.getStart(side) + fromLine - start;
                        String otherText = document.getRowText(document.getRow(fromLine, other), other);
                        String sideText = document.getRowText(document.getRow(mapped, side), side);
                        return buildEdit(
                                new EditRange(mapped, 0, fromLine, 0),
                                new EditRange(mapped, sideText.length() - 1, fromLine, otherText.length() - 1),
                                side,
                                document
                        );
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    @Nullable
    private static TextEdit buildEdit(@NotNull EditRange from, @NotNull EditRange to, @NotNull DiffSide side, @NotNull DiffDocument document) {
        // Null arguments make reportNull throw; a null result from buildEditLines passes through
        // as null.
        if (from == null) {
            reportNull(1);
        }

        if (to == null) {
            reportNull(2);
        }

        if (side == null) {
            reportNull(3);
        }

        if (document == null) {
            reportNull(4);
        }

        LinesWithOffsets result = buildEditLines(from, to, document, side);
        // first, second and third hold the lines, the start line and the last line.
        return result == null ? null : new TextEdit((List<String>) result.first, (Integer) result.second, (Integer) result.third);
    }

    /**
     * Walks the source lines from from.otherLine to to.otherLine. The first line takes the
     * destination text before from.column plus the source text from from.otherColumn; middle lines
     * are copied whole; the last line keeps source text up to to.otherColumn followed by
     * destination text after to.column. E.g. destination "abcd\n" with columns 1 and 2, and source
     * "XY\n" with columns 0 to 1, gives "aXYd\n".
     */
    @Nullable
    private static LinesWithOffsets buildEditLines(
            EditRange from, EditRange to, DiffDocument document, @NotNull DiffSide side
    ) {
        if (side == null) {
            reportNull(5);
        }

        DocumentLines sideLines = document.getLines(side);
        DocumentLines otherLines = document.getLines(side.opposite());
        List<String> list = new ArrayList<>();
        // Grows by one when the end swallows the next destination line.
        int lastLine = to.line;

        for (int row = from.otherLine; row <= to.otherLine; row++) {
            // Both start columns must be real positions, not -1, because they feed substring.
            Assertions.isTrue(from.column >= 0 && from.otherColumn >= 0);
            if (row == to.otherLine) {
                String head = sideLines.getLineText(from.line);
                String tail = otherLines.getLineText(to.otherLine);
                String joined;
                if (row == from.otherLine) {
                    joined = head.substring(0, from.column) + tail.substring(from.otherColumn, to.otherColumn + 1);
                } else {
                    joined = tail.substring(0, to.otherColumn + 1);
                }

                // Non-empty destination range: the destination tail after to.column is appended.
                if (from.line <= to.line) {
                    String line = sideLines.getLineText(to.line);
                    String merged = joined + (to.column < line.length() ? line.substring(to.column + 1) : "");
                    // A line that would lose its break before the last destination line borrows
                    // one, using the side's separator or "\n" when none is set; this happens only
                    // when the source line had a break, otherwise the edit fails.
                    if (to.line < document.getLineCount(side) - 1 && !LineUtil.endsWithLineBreak(merged)) {
                        if (!LineUtil.endsWithLineBreak(otherLines.getLineText(to.otherLine))) {
                            return null;
                        }

                        String eol = side.isLeft() ? document.getLeftLineSeparator() : document.getRightLineSeparator();
                        merged = merged + (eol != null ? eol : "\n");
                    }

                    list.add(merged);
                } else if (LineUtil.endsWithLineBreak(joined)) {
                    list.add(joined);
                } else {
                    list.add(joined + sideLines.getLineText(from.line));
                    lastLine++;
                }
            } else if (row == from.otherLine) {
                // First of several lines: the destination prefix plus the rest of the source line
                // from from.otherColumn.
                String head = sideLines.getLineText(from.line);
                String tail = otherLines.getLineText(from.otherLine);
                list.add(head.substring(0, from.column) + tail.substring(from.otherColumn));
            } else {
                list.add(otherLines.getLineText(row));
            }
        }

        List<String> lines = new ArrayList<>();
        int size = list.size();

        for (int index = 0; index < size; index++) {
            String text = list.get(index);
            // Empty strings are dropped. Every other piece splits into one or two lines, and only
            // the final piece, on the destination's last line, may end without a break.
            if (!text.isEmpty()) {
                List<String> pieces = splitLines(text);
                Assertions.isTrue(pieces.size() >= 1 && pieces.size() <= 2);
                if (!LineUtil.endsWithLineBreak(pieces.getLast())) {
                    Assertions.isTrue(index == size - 1, "properLineEndings2.1");
                    Assertions.isTrue(lastLine == document.getLineCount(side) - 1, "properLineEndings2.2");
                }

                lines.addAll(pieces);
            }
        }

        // Every resulting line holds at most one line break.
        for (String s : lines) {
            String normalized = s.replace("\r\n", "\n").replace("\r", "\n");
            Assertions.isTrue(normalized.chars().filter(ch -> ch == '\n').count() <= 1L);
        }

        return new LinesWithOffsets(lines, from.line, lastLine);
    }

    /**
     * Splits after each line break, keeping it, with CRLF counted as one break; e.g. "a\r\nb\rc\n"
     * gives "a\r\n", "b\r", "c\n". A trailing part without a break becomes the last element, and
     * an empty string gives an empty list.
     */
    private static List<String> splitLines(@NotNull String s) {
        if (s == null) {
            reportNull(6);
        }

        List<String> list = new ArrayList<>();

        while (s.length() > 0) {
            int crlfIndex = s.indexOf("\r\n");
            int crIndex = s.indexOf("\r");
            int lfIndex = s.indexOf("\n");
            // A CRLF is taken only when it is the earliest break; a lone CR or LF before it is
            // split off first.
            if (crlfIndex >= 0 && crlfIndex <= crIndex && crlfIndex <= lfIndex) {
                list.add(s.substring(0, crlfIndex + 2));
                s = s.substring(crlfIndex + 2);
            } else if (crIndex >= 0 && (lfIndex < 0 || crIndex < lfIndex)) {
                list.add(s.substring(0, crIndex + 1));
                s = s.substring(crIndex + 1);
            } else if (lfIndex < 0) {
                list.add(s);
                break;
            } else {
                list.add(s.substring(0, lfIndex + 1));
                s = s.substring(lfIndex + 1);
            }
        }

        return list;
    }

    private static boolean canMerge(EditRange from, EditRange to, DiffDocument document, DiffSide side) {
        return (from.otherLine < to.otherLine || from.otherLine == to.otherLine && from.otherColumn <= to.otherColumn + 1)
                && (
                from.line < to.line
                        || from.line == to.line && from.column <= to.column + 1
                        || from.line == 0 && to.line == -1
                        || from.line == to.line + 1
                        && from.column == 0
                        && to.column == document.getRowText(document.getRow(to.line, side), side).length() - 1
        );
    }

    /**
     * E.g. -5 becomes -1, 1073741824 becomes MAX_VALUE, and 1073741823 stays as it is.
     */
    private static int clampColumn(int column) {
        if (column < -1) {
            return -1;
        } else {
            return column > 1073741823 ? Integer.MAX_VALUE : column;
        }
    }

    /**
     * Length without trailing CR and LF characters; "ab\r\n" gives 2, and a string of only breaks
     * gives 0.
     */
    private static int trimmedLength(String s) {
        int length = s.length();

        while (length > 0 && isLineBreakAt(s, length - 1)) {
            length--;
        }

        return length;
    }

    private static boolean isLineBreakAt(String s, int index) {
        char ch = s.charAt(index);
        return ch == '\r' || ch == '\n';
    }

    private static int lineStartIndex(int line, DiffDocument document, DiffSide side) {
        return line == 0 ? 0 : document.getRow(line, side);
    }

    /**
     * The given column applies only on the target line; other lines start at column 0.
     */
    private static int pickColumn(int line, int targetLine, int column) {
        return line == targetLine ? column : 0;
    }

    /**
     * line must not be after targetLine; lines before it end at MAX_VALUE, their end.
     */
    private static int pickEndColumn(int line, int targetLine, int column) {
        Assertions.isTrue(line <= targetLine);
        return line == targetLine ? column : Integer.MAX_VALUE;
    }

    /**
     * Maps the index to an argument label and always throws IllegalArgumentException.
     */
    private static void reportNull(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
            case 6:
                args[0] = "0";
                break;
            case 2:
                args[0] = "1";
                break;
            case 3:
                args[0] = "2";
                break;
            case 4:
            case 5:
                args[0] = "3";
                break;
            default:
                args[0] = "5";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
