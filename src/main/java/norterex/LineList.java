package norterex;

import java.util.List;

/**
 * The blocks of a diff with the algorithm that computed them.
 */
public class LineList {
    private final List<DiffBlock> blocks;
    private final CompareAlgorithm compareAlgorithm;

    public LineList(List<DiffBlock> blocks, CompareAlgorithm compareAlgorithm) {
        this.blocks = blocks;
        this.compareAlgorithm = compareAlgorithm;
    }

    public List<DiffBlock> getBlocks() {
        return blocks;
    }

    public CompareAlgorithm getCompareAlgorithm() {
        return compareAlgorithm;
    }
}
