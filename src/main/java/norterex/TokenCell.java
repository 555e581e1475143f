package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of one change: its spans, one per line, and the cell of the other side it is linked
 * to.
 */
public class TokenCell {
  private final List<TokenSpan> spans = new ArrayList<>();
  private TokenCell linkedCell;

  public TokenSpan createSpan(int start, int end, int lineOffset, boolean whitespace) {
    return new TokenSpan(this, start, end, lineOffset, whitespace);
  }

  void addSpan(TokenSpan span) {
    spans.add(span);
  }

  /**
   * Links both cells to each other.
   */
  public void link(TokenCell other) {
    this.linkedCell = other;
    other.linkedCell = this;
  }

  public TokenCell getLinkedCell() {
    return linkedCell;
  }

  /**
   * The first span, or null for a cell without spans.
   */
  public TokenSpan getSpan() {
    return spans.isEmpty() ? null : spans.getFirst();
  }

  /**
   * Copies lists [from, to) into a new array of new lists; the spans are shared.
   */
  public static List[] copyRange(List[] lists, int from, int to) {
    List[] copy = new List[to - from];
    for (int i = from; i < to; i++) {
      copy[i - from] = new ArrayList(lists[i]);
    }
    return copy;
  }
}
