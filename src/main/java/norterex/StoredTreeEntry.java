/*
 * Immutable TreeEntry that stores an object id, a tree, a length, a timestamp and a mode, with
 * equality over all five.
 */
package norterex;

import java.util.Objects;

public final class StoredTreeEntry implements TreeEntry {
	private final ObjectId objectId;
	private final Tree tree;
	private final long length;
	private final long timestamp;
	private final long mode;

	public StoredTreeEntry(ObjectId objectId, Tree tree, long length, long timestamp, long mode) {
		this.objectId = objectId;
		this.tree = tree;
		this.length = length;
		this.timestamp = timestamp;
		this.mode = mode;
	}

	@Override
	public ObjectId getObjectId() {
		return objectId;
	}

	@Override
	public Tree getTree() {
		return tree;
	}

	@Override
	public int hashCode() {
		return Objects.hash(objectId, tree, length, timestamp, mode);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof StoredTreeEntry) {
			StoredTreeEntry entry = (StoredTreeEntry) o;
			// The tree is compared by reference while the other fields compare by value; equal
			// entries still hash alike because the same tree object always gives the same
			// hashCode.
			return Objects.equals(objectId, entry.objectId) &&
					tree == entry.tree &&
					length == entry.length &&
					timestamp == entry.timestamp &&
					mode == entry.mode;
		}
		return false;
	}
}
