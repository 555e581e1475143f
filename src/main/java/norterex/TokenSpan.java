package norterex;

/**
 * Columns [start, end) of one changed token run on one line; an empty span marks where the other
 * side's text would go. Spans of one change share a {@link TokenCell}.
 */
public class TokenSpan {
  private final TokenCell cell;
  private final int start;
  private final int end;
  private final int lineOffset;
  private final boolean whitespace;

  /**
   * lineOffset counts lines from the cell's first span; whitespace tells that the span covers only
   * whitespace.
   */
  public TokenSpan(TokenCell cell, int start, int end, int lineOffset, boolean whitespace) {
    this.cell = cell;
    this.start = start;
    this.end = end;
    this.lineOffset = lineOffset;
    this.whitespace = whitespace;
    cell.addSpan(this);
  }

  public TokenCell getCell() {
    return cell;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public int getLineOffset() {
    return lineOffset;
  }

  public boolean isWhitespace() {
    return whitespace;
  }
}
