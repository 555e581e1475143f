package norterex;

/**
 * A node of a walked tree.
 */
public interface Walkable {
}
