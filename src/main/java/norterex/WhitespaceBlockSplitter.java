package norterex;

import java.util.ArrayList;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

/**
 * Drops the lines of a block that differ in whitespace only: the block's lines are compared with
 * all whitespace removed, and each remaining line range becomes a block of its own with its part
 * of the match.
 */
public class WhitespaceBlockSplitter {

  public static void split(DiffBlock block, LineMatch match, TokenizedText docA, TokenizedText docB, List unmatched, List results) {
    List<AbstractDelta<String>> deltas = DiffUtils.diff(stripped(docA.lines), stripped(docB.lines)).getDeltas();
    for (AbstractDelta<String> delta : deltas) {
      int leftFrom = delta.getSource().getPosition();
      int leftTo = leftFrom + delta.getSource().size();
      int rightFrom = delta.getTarget().getPosition();
      int rightTo = rightFrom + delta.getTarget().size();
      DiffBlock part = new DiffBlock(block.getLeftStart() + leftFrom, block.getLeftStart() + leftTo - 1, block.getRightStart() + rightFrom, block.getRightStart() + rightTo - 1);
      unmatched.add(part);
      results.add(new MatchedBlock(part.getLeftStart(), part.getRightStart(), new LineMatch(TokenCell.copyRange(match.getLeftTokens(), leftFrom, leftTo), TokenCell.copyRange(match.getRightTokens(), rightFrom, rightTo))));
    }
  }

  private static List<String> stripped(TextLines lines) {
    List<String> list = new ArrayList<>();
    for (String line : lines) {
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < line.length(); i++) {
        if (!CharClass.isWhitespace(line.charAt(i))) {
          b.append(line.charAt(i));
        }
      }
      list.add(b.toString());
    }
    return list;
  }
}
