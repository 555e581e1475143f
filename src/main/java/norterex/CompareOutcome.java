package norterex;

import java.util.List;

/**
 * Result of one background compare: the changed blocks.
 */
public class CompareOutcome {
  private final List<DiffBlock> blocks;

  public CompareOutcome(List<DiffBlock> blocks) {
    this.blocks = blocks;
  }

  public List<DiffBlock> getBlocks() {
    return blocks;
  }
}
