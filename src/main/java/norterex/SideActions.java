package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;

/**
 * The side action of a diff view: the change under the caret of a side replaces its counterpart on
 * the other side, and leaves the list of changes.
 */
class SideActions {
    private final DiffHost host;

    SideActions(DiffHost host) {
        this.host = host;
    }

    void perform(DiffSide side) {
        final StyledText from = host.getText(side);
        final StyledText to = host.getText(side.opposite());
        final int line = from.getLineAtOffset(from.getCaretOffset());
        final List<DiffBlock> blocks = host.getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            final DiffBlock block = blocks.get(i);
            final int start = side.isLeft() ? block.getLeftStart() : block.getRightStart();
            final int end = side.isLeft() ? block.getLeftEnd() : block.getRightEnd();
            if (line < start || line > end) {
                continue;
            }
            final int otherStart = side.isLeft() ? block.getRightStart() : block.getLeftStart();
            final int otherEnd = side.isLeft() ? block.getRightEnd() : block.getLeftEnd();
            final String[] lines = new String[end - start + 1];
            for (int j = start; j <= end; j++) {
                lines[j - start] = from.getLine(j);
            }
            ComparePane.replaceLines(to, otherStart, otherEnd, lines);
            // Later changes move on the other side by the difference in line count.
            final int delta = (end - start) - (otherEnd - otherStart);
            final List<DiffBlock> result = new ArrayList<>(blocks.subList(0, i));
            for (DiffBlock next : blocks.subList(i + 1, blocks.size())) {
                result.add(side.isLeft()
                    ? new DiffBlock(next.getLeftStart(), next.getLeftEnd(), next.getRightStart() + delta, next.getRightEnd() + delta)
                    : new DiffBlock(next.getLeftStart() + delta, next.getLeftEnd() + delta, next.getRightStart(), next.getRightEnd()));
            }
            host.setBlocks(result);
            return;
        }
    }
}
