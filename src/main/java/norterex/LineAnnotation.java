package norterex;

/**
 * A changed column range [startColumn, endColumn) on one line; annotations of one change share
 * their cell. Its state holds the document span it was last placed as.
 */
public class LineAnnotation {
    private final int startColumn;
    private final int endColumn;
    private final TokenCell cell;
    private final State state = new State();

    public static class State {
        private TextSpan span;

        void bind(TextSpan span) {
            this.span = span;
        }

        public void reset() {
            span = null;
        }
    }

    public LineAnnotation(int startColumn, int endColumn, TokenCell cell) {
        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.cell = cell;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public TokenCell getCell() {
        return cell;
    }

    public State getState() {
        return state;
    }
}
