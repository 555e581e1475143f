package norterex;

/**
 * A line of one side.
 */
public record LineKey(DiffSide side, int line) {
}
