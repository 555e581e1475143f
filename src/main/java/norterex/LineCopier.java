package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Copies one line of a pane to the other pane, at the place the last compare maps it to.
 */
public final class LineCopier {
  private LineCopier() {
  }

  /**
   * Null when the target is not writable or the line is unchanged; a changed line replaces the
   * line at the same place in the other side of its block, or is appended to that side.
   */
  @Nullable
  public static Runnable createLineAction(int line, ComparePane source, ComparePane target) {
    if (!target.isWritable()) {
      return null;
    }
    final int[] place = locate(line, source.getHighlights(), target.getHighlights());
    if (place == null) {
      return null;
    }
    final String[] lines = source.getLines(line, line);
    final int targetLine = place[2] + line - place[0];
    if (targetLine <= place[3]) {
      return () -> target.replaceLines(targetLine, targetLine, lines);
    }
    return () -> target.replaceLines(place[3] + 1, place[3], lines);
  }

  /**
   * The block holding the source line as {sourceStart, sourceEnd, targetStart, targetEnd}
   * (inclusive), or null for an unchanged line.
   */
  @Nullable
  static int[] locate(int line, PaneHighlights source, PaneHighlights target) {
    for (DiffBlock block : source.getBlocks()) {
      final int start = source.getStart(block);
      final int end = source.getEnd(block);
      if (line >= start && line <= end) {
        return new int[]{start, end, target.getStart(block), target.getEnd(block)};
      }
    }
    return null;
  }

  /**
   * The target line of an unchanged source line: shifted by the blocks that end before it.
   */
  static int mapUnchanged(int line, PaneHighlights source, PaneHighlights target) {
    int offset = 0;
    for (DiffBlock block : source.getBlocks()) {
      if (source.getEnd(block) >= line) {
        break;
      }
      offset = target.getEnd(block) - source.getEnd(block);
    }
    return line + offset;
  }
}
