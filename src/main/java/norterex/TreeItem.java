/*
 * Holds one file of a commit tree as its path, raw Git mode bits and object id; the path serves
 * SortableItem.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One file of a commit tree.
 */
public final class TreeItem implements SortableItem {
	private final RepoPath path;
	/**
	 * Unparsed Git mode, including file-type and permission bits.
	 */
	private final int mode;
	private final ObjectId objectId;

	public TreeItem(@NotNull RepoPath path, int mode, @NotNull ObjectId objectId) {
		this.path = path;
		this.mode = mode;
		this.objectId = objectId;
	}

	@NotNull
	@Override
	public RepoPath getPath() {
		return path;
	}

	public int getMode() {
		return mode;
	}

	@NotNull
	public ObjectId getObjectId() {
		return objectId;
	}
}
