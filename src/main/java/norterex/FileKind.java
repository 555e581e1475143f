package norterex;

/**
 * What a path on disk is, without following a symlink.
 */
public enum FileKind {
  FILE, SYMLINK, DIR, OTHER
}
