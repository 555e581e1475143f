package norterex;

/**
 * The part of a change on one line: columns [startColumn, endColumn), the line counted from the
 * start of its block.
 */
public class TextSpan {
    private final LineChange change;
    private final int lineOffset;
    private final int startColumn;
    private final int endColumn;

    TextSpan(LineChange change, int lineOffset, int startColumn, int endColumn) {
        this.change = change;
        this.lineOffset = lineOffset;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
    }

    public LineChange getChange() {
        return change;
    }

    public int getLineOffset() {
        return lineOffset;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getEndColumn() {
        return endColumn;
    }
}
