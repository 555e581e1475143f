package norterex;

/**
 * A changed line block: left and right line ranges with inclusive ends. A side with no lines has
 * end = start - 1, its start being the line before which the other side's lines belong.
 */
public class DiffBlock {
    private final int leftStart;
    private final int leftEnd;
    private final int rightStart;
    private final int rightEnd;

    public DiffBlock(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        this.leftStart = leftStart;
        this.leftEnd = leftEnd;
        this.rightStart = rightStart;
        this.rightEnd = rightEnd;
    }

    public int getLeftStart() {
        return leftStart;
    }

    public int getLeftEnd() {
        return leftEnd;
    }

    public int getRightStart() {
        return rightStart;
    }

    public int getRightEnd() {
        return rightEnd;
    }

    public int getLeftFrom() {
        return leftStart;
    }

    public int getLeftTo() {
        return leftEnd;
    }

    public int getRightFrom() {
        return rightStart;
    }

    public int getRightTo() {
        return rightEnd;
    }

    public int getStart(DiffSide side) {
        return side.isLeft() ? leftStart : rightStart;
    }

    public int getEnd(DiffSide side) {
        return side.isLeft() ? leftEnd : rightEnd;
    }

    public int getFrom(DiffSide side) {
        return getStart(side);
    }

    public int getTo(DiffSide side) {
        return getEnd(side);
    }

    /**
     * Number of lines on side, 0 for an empty side.
     */
    public int getSize(DiffSide side) {
        return getEnd(side) - getStart(side) + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DiffBlock that)) {
            return false;
        }
        return leftStart == that.leftStart && leftEnd == that.leftEnd && rightStart == that.rightStart && rightEnd == that.rightEnd;
    }

    @Override
    public int hashCode() {
        return ((leftStart * 31 + leftEnd) * 31 + rightStart) * 31 + rightEnd;
    }

    @Override
    public String toString() {
        return "left=" + leftStart + ".." + leftEnd + ";right=" + rightStart + ".." + rightEnd;
    }
}
