/*
 * Pairs a tree with the id of a commit; both are set once at construction and never change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TreeCommitRef {
	private final Tree tree;
	private final ObjectId commitId;

	public TreeCommitRef(@NotNull Tree tree, @NotNull ObjectId commitId) {
		this.tree = tree;
		this.commitId = commitId;
	}

	public Tree getTree() {
		return tree;
	}

	public ObjectId getCommitId() {
		return commitId;
	}
}
