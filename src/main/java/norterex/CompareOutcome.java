package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Result of one background compare: the changed blocks and their inner-line matches.
 */
public class CompareOutcome {
  private final List<DiffBlock> blocks;
  @Nullable
  private final DiffCallbacks callbacks;

  public CompareOutcome(List<DiffBlock> blocks, @Nullable DiffCallbacks callbacks) {
    this.blocks = blocks;
    this.callbacks = callbacks;
  }

  public List<DiffBlock> getBlocks() {
    return blocks;
  }

  @Nullable
  public DiffCallbacks getCallbacks() {
    return callbacks;
  }
}
