package norterex;

/**
 * One side of a two-sided compare.
 */
public enum DiffSide {
    LEFT, RIGHT;

    public boolean isLeft() {
        return this == LEFT;
    }

    public DiffSide opposite() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
