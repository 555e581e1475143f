package norterex;

import java.util.List;

/**
 * Inner-line result of a block: per line of each side, the list of its changed {@link TokenSpan}s.
 */
public class LineMatch {
  private final List[] leftTokens;
  private final List[] rightTokens;

  public LineMatch(List[] leftTokens, List[] rightTokens) {
    this.leftTokens = leftTokens;
    this.rightTokens = rightTokens;
  }

  public List[] getLeftTokens() {
    return leftTokens;
  }

  public List[] getRightTokens() {
    return rightTokens;
  }

  /**
   * True when no line of either side has a change.
   */
  public static boolean isEmpty(LineMatch match) {
    return allEmpty(match.leftTokens) && allEmpty(match.rightTokens);
  }

  private static boolean allEmpty(List[] lists) {
    for (List list : lists) {
      if (!list.isEmpty()) {
        return false;
      }
    }
    return true;
  }
}
