package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Patch;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Matches the tokens of two blocks with java-diff-utils. Each change gets a linked pair of
 * {@link TokenCell}s with one span per line it touches; an empty side gets an empty span where the
 * other side's text belongs.
 */
public class LineMatcher {
  private static final Comparator<TokenSpan> SPAN_ORDER = Comparator.comparingInt(TokenSpan::getStart).thenComparingInt(TokenSpan::getEnd);

  /**
   * Null when the two blocks have no token in common.
   */
  @Nullable
  public LineMatch match(@NotNull TokenizedText left, @NotNull TokenizedText right, @NotNull DiffOptions options) throws DiffException {
    options.checkCancelled();
    List<Pos> leftTokens = collect(left);
    List<Pos> rightTokens = collect(right);
    Patch<String> patch = DiffUtils.diff(texts(leftTokens), texts(rightTokens));
    options.checkCancelled();

    List[] leftLists = newLists(left.lines.getLineCount());
    List[] rightLists = newLists(right.lines.getLineCount());
    int changedLeft = 0;
    int changedRight = 0;
    List<TokenCell> leftCells = new ArrayList<>();
    List<TokenCell> rightCells = new ArrayList<>();
    for (AbstractDelta<String> delta : patch.getDeltas()) {
      TokenCell leftCell = new TokenCell();
      TokenCell rightCell = new TokenCell();
      leftCell.link(rightCell);
      addSpans(leftCell, leftTokens, delta.getSource().getPosition(), delta.getSource().size(), leftLists, leftCells);
      addSpans(rightCell, rightTokens, delta.getTarget().getPosition(), delta.getTarget().size(), rightLists, rightCells);
      changedLeft += delta.getSource().size();
      changedRight += delta.getTarget().size();
    }
    // Insertion points go in once all other spans are placed, as they look at their neighbours.
    for (AbstractDelta<String> delta : patch.getDeltas()) {
      if (delta.getSource().size() == 0) {
        addInsertionPoint(leftCells.removeFirst(), leftTokens, delta.getSource().getPosition(), leftLists);
      }
      if (delta.getTarget().size() == 0) {
        addInsertionPoint(rightCells.removeFirst(), rightTokens, delta.getTarget().getPosition(), rightLists);
      }
    }
    for (List list : leftLists) {
      list.sort(SPAN_ORDER);
    }
    for (List list : rightLists) {
      list.sort(SPAN_ORDER);
    }
    if (changedLeft == leftTokens.size() && changedRight == rightTokens.size() && !patch.getDeltas().isEmpty()) {
      return null;
    }
    return new LineMatch(leftLists, rightLists);
  }

  /**
   * Whether a token takes part in the matching.
   */
  protected boolean isSignificant(TokenizedText.Token token) {
    return true;
  }

  private record Pos(int line, TokenizedText.Token token) {
  }

  private List<Pos> collect(TokenizedText text) {
    List<Pos> list = new ArrayList<>();
    for (int line = 0; line < text.lines.getLineCount(); line++) {
      for (TokenizedText.Token token : text.getTokens(line)) {
        if (isSignificant(token)) {
          list.add(new Pos(line, token));
        }
      }
    }
    return list;
  }

  private static List<String> texts(List<Pos> tokens) {
    List<String> list = new ArrayList<>(tokens.size());
    for (Pos pos : tokens) {
      list.add(pos.token.text());
    }
    return list;
  }

  private static List[] newLists(int count) {
    List[] lists = new List[count];
    for (int i = 0; i < count; i++) {
      lists[i] = new ArrayList();
    }
    return lists;
  }

  /**
   * An empty side of a change gets an empty span before the token at position, or after the last
   * token. Between two lines it goes to the end of the earlier line when only that line has other
   * changes, else to the start of the later line.
   */
  private static void addInsertionPoint(TokenCell cell, List<Pos> tokens, int position, List[] lists) {
    int line;
    int column;
    if (position < tokens.size()) {
      line = tokens.get(position).line;
      column = tokens.get(position).token.start();
      if (position > 0 && tokens.get(position - 1).line < line && lists[line].isEmpty() && !lists[tokens.get(position - 1).line].isEmpty()) {
        line = tokens.get(position - 1).line;
        column = tokens.get(position - 1).token.end();
      }
    } else if (!tokens.isEmpty()) {
      line = tokens.getLast().line;
      column = tokens.getLast().token.end();
    } else {
      line = 0;
      column = 0;
    }
    lists[line].add(cell.createSpan(column, column, 0, false));
  }

  private static void addSpans(TokenCell cell, List<Pos> tokens, int position, int size, List[] lists, List<TokenCell> emptyCells) {
    if (size == 0) {
      emptyCells.add(cell);
      return;
    }
    int firstLine = tokens.get(position).line;
    int i = position;
    while (i < position + size) {
      int line = tokens.get(i).line;
      int start = tokens.get(i).token.start();
      int end = start;
      boolean whitespace = true;
      for (; i < position + size && tokens.get(i).line == line; i++) {
        TokenizedText.Token token = tokens.get(i).token;
        end = token.end();
        whitespace &= token.kind() == CharClass.WHITESPACE || token.kind() == CharClass.LINE_BREAK;
      }
      lists[line].add(cell.createSpan(start, end, line - firstLine, whitespace));
    }
  }
}
