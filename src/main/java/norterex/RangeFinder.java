/*
 * Runs a Myers diff over the left and right lines of a text pair, comparing lines through the
 * sequence settings. The deltas become blocks of inclusive start and end line indexes, and nearby
 * blocks are merged. Cancellation is checked before and after the diff and at every diff step. A
 * cancel inside a step is carried out of the listener as an unchecked exception and rethrown as
 * the original DiffException.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.algorithm.DiffAlgorithmListener;
import com.github.difflib.algorithm.myers.MyersDiff;
import com.github.difflib.patch.AbstractDelta;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the changed line blocks of two texts with java-diff-utils. Changes fewer than minEqualLines
 * equal lines apart form one block.
 */
public class RangeFinder {
    private final TextPair texts;
    private final SequenceSettings settings;
    private final DiffOptions options;
    private final int minEqualLines;

    public RangeFinder(@NotNull TextPair texts, @NotNull SequenceSettings settings, @NotNull DiffOptions options, int minEqualLines) {
        this.texts = texts;
        this.settings = settings;
        this.options = options;
        this.minEqualLines = minEqualLines;
    }

    @NotNull
    public List<DiffBlock> findRanges() throws DiffException {
        options.checkCancelled();
        List<AbstractDelta<String>> deltas;
        try {
            deltas = DiffUtils.diff(texts.getLeft(), texts.getRight(), new MyersDiff<String>(settings::equal), new DiffAlgorithmListener() {
                @Override
                public void diffStart() {
                }

                @Override
                public void diffStep(int value, int max) {
                    try {
                        options.checkCancelled();
                    } catch (DiffException e) {
                        // diffStep cannot throw a checked exception, so the DiffException is
                        // wrapped here and unwrapped at the catch below.
                        throw new Cancelled(e);
                    }
                }

                @Override
                public void diffEnd() {
                }
            }, false).getDeltas();
        } catch (Cancelled e) {
            throw e.exception;
        }
        // Checked again so that a cancel arriving after the last step still stops the block
        // building.
        options.checkCancelled();

        List<DiffBlock> blocks = new ArrayList<>();
        for (AbstractDelta<String> delta : deltas) {
            int leftStart = delta.getSource().getPosition();
            int rightStart = delta.getTarget().getPosition();
            // Ends are inclusive, so a delta at position 4 with 3 lines covers 4 to 6. An empty
            // side, as for a pure insertion, gives an end one before its start.
            int leftEnd = leftStart + delta.getSource().size() - 1;
            int rightEnd = rightStart + delta.getTarget().size() - 1;
            // The gap is the number of equal left lines between the previous block's end and this
            // start. For example, a previous end of 6 and a start of 9 give a gap of 2, which
            // merges when minEqualLines is 3. The merged block keeps the earlier starts and takes
            // this delta's ends.
            if (!blocks.isEmpty() && leftStart - (blocks.getLast().getLeftEnd() + 1) < minEqualLines) {
                DiffBlock last = blocks.removeLast();
                leftStart = last.getLeftStart();
                rightStart = last.getRightStart();
            }
            blocks.add(new DiffBlock(leftStart, leftEnd, rightStart, rightEnd));
        }
        return blocks;
    }

    private static final class Cancelled extends RuntimeException {
        final DiffException exception;

        Cancelled(DiffException exception) {
            this.exception = exception;
        }
    }
}
