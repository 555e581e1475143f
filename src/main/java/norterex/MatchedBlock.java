package norterex;

/**
 * A line match placed at its first left and right line.
 */
public class MatchedBlock {
  private final int leftStart;
  private final int rightStart;
  private final LineMatch match;

  public MatchedBlock(int leftStart, int rightStart, LineMatch match) {
    this.leftStart = leftStart;
    this.rightStart = rightStart;
    this.match = match;
  }

  public int getLeftStart() {
    return leftStart;
  }

  public int getRightStart() {
    return rightStart;
  }

  public LineMatch getMatch() {
    return match;
  }
}
