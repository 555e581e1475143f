package norterex;

/**
 * The kind of a tree entry, from its Git mode.
 */
public enum Tree {
	TREE, REGULAR_FILE, EXECUTABLE_FILE, SYMLINK, GITLINK;

	public static Tree fromMode(int mode) {
		switch (mode & 0170000) {
			case 0040000:
				return TREE;
			case 0120000:
				return SYMLINK;
			case 0160000:
				return GITLINK;
			default:
				return (mode & 0111) != 0 ? EXECUTABLE_FILE : REGULAR_FILE;
		}
	}
}
