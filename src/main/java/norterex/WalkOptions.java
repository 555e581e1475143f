package norterex;

/**
 * Options of an index walk; the walk takes none yet.
 */
public final class WalkOptions {
}
