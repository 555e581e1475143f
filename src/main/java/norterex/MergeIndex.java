package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable directory tree over the merge entries. A new index shares every node whose directory
 * did not change with the index it was built from.
 */
public final class MergeIndex {
	public static final MergeIndex EMPTY = new MergeIndex(null);

	@Nullable
	final MergeTreeNode root;

	MergeIndex(@Nullable MergeTreeNode root) {
		this.root = root;
	}

	@Nullable
	public TreeNode getNode(@NotNull RepoPath path, @NotNull PathFolder folder) {
		MergeTreeNode node = root;
		for (String name : path.getNames()) {
			if (node == null || node.children == null) {
				return null;
			}
			node = node.children.get(folder.transformName(name));
		}
		return node;
	}
}
