/*
 * Which pane a diff shows: left, right, or the combined unified view.
 */
package norterex;

public enum DiffViewMode {
    left, right, unified;

    /**
     * Neither factory ever yields unified.
     */
    public static DiffViewMode fromFlag(boolean leftView) {
        return leftView ? DiffViewMode.left : DiffViewMode.right;
    }

    public static DiffViewMode fromSide(DiffSide side) {
        return side.isLeft() ? DiffViewMode.left : DiffViewMode.right;
    }
}
