package norterex;

import java.util.Objects;

/**
 * Immutable. Equality is by value, except the tree, which must be the same object.
 */
public final class StoredTreeEntry implements TreeEntry {
	private final ObjectId commitId;
	private final Tree tree;
	private final long length;
	private final long timestamp;
	private final long mode;

	public StoredTreeEntry(ObjectId commitId, Tree tree, long length, long timestamp, long mode) {
		this.commitId = commitId;
		this.tree = tree;
		this.length = length;
		this.timestamp = timestamp;
		this.mode = mode;
	}

	@Override
	public ObjectId getCommitId() {
		return commitId;
	}

	@Override
	public Tree getTree() {
		return tree;
	}

	@Override
	public int hashCode() {
		return Objects.hash(commitId, tree, length, timestamp, mode);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof StoredTreeEntry) {
			StoredTreeEntry entry = (StoredTreeEntry) o;
			// Tree uses identity, so equal but distinct Tree objects make entries unequal.
			return Objects.equals(commitId, entry.commitId) &&
					tree == entry.tree &&
					length == entry.length &&
					timestamp == entry.timestamp &&
					mode == entry.mode;
		}
		return false;
	}
}
