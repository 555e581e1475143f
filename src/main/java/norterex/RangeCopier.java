package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * Copies a range of lines of a pane over the matching range of the other pane; a range end inside
 * a changed block takes the whole block.
 */
public final class RangeCopier {
  private RangeCopier() {
  }

  /**
   * Null when the target is not writable or both ranges already hold the same lines.
   */
  @Nullable
  public static Runnable createRangeAction(int firstLine, int lastLine, ComparePane source, ComparePane target) {
    if (!target.isWritable()) {
      return null;
    }
    final PaneHighlights from = source.getHighlights();
    final PaneHighlights to = target.getHighlights();
    final int[] head = LineCopier.locate(firstLine, from, to);
    final int[] tail = LineCopier.locate(lastLine, from, to);
    final int sourceStart = head != null ? head[0] : firstLine;
    final int sourceEnd = tail != null ? tail[1] : lastLine;
    final int targetStart = head != null ? head[2] : LineCopier.mapUnchanged(firstLine, from, to);
    int targetEnd = tail != null ? tail[3] : LineCopier.mapUnchanged(lastLine, from, to);
    // Lines the target has in addition right after the range belong to it.
    for (DiffBlock block : from.getBlocks()) {
      if (from.getStart(block) == sourceEnd + 1 && from.getEnd(block) == sourceEnd) {
        targetEnd = to.getEnd(block);
      }
    }
    final String[] lines = source.getLines(sourceStart, sourceEnd);
    if (Arrays.equals(lines, target.getLines(targetStart, targetEnd))) {
      return null;
    }
    final int end = targetEnd;
    return () -> target.replaceLines(targetStart, end, lines);
  }
}
