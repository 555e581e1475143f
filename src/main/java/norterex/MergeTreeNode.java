package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the MergeIndex: a file holding its merge entry, or a directory holding children keyed
 * by their folded names. Only MergeResultBuilder changes a node, and only one it created itself.
 */
final class MergeTreeNode implements TreeNode {
	private final RepoPath path;
	@Nullable
	final MergeEntry entry;
	@Nullable
	final TreeMap<String, MergeTreeNode> children;

	MergeTreeNode(@NotNull RepoPath path, @Nullable MergeEntry entry, @Nullable TreeMap<String, MergeTreeNode> children) {
		this.path = path;
		this.entry = entry;
		this.children = children;
	}

	@NotNull
	@Override
	public RepoPath getPath() {
		return path;
	}

	@NotNull
	@Override
	public List getChildren() {
		return children != null ? new ArrayList<>(children.values()) : List.of();
	}

	/**
	 * Visits the child stored under the given (folded) name, if there is one.
	 */
	@Override
	public void visitChild(@NotNull String name, @NotNull NodeVisitor visitor) {
		MergeTreeNode node = children != null ? children.get(name) : null;
		if (node != null) {
			visit(node, visitor);
		}
	}

	@Override
	public void visitChildren(@NotNull NodeVisitor visitor) {
		if (children != null) {
			for (MergeTreeNode node : children.values()) {
				if (visit(node, visitor)) {
					return;
				}
			}
		}
	}

	private static boolean visit(@NotNull MergeTreeNode node, @NotNull NodeVisitor visitor) {
		return node.isDirectory() ? visitor.visit(null, node) : visitor.visit(node, null);
	}

	@Nullable
	@Override
	public EntryMetadata getMetadata() {
		return entry != null ? entry.getMetadata() : null;
	}

	@Override
	public boolean isDirectory() {
		return children != null;
	}

	@Override
	public boolean isModified() {
		if (entry != null) {
			return entry.getMetadata().isChanged();
		}
		for (MergeTreeNode node : Assertions.checkNotNull(children).values()) {
			if (node.isModified()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A directory is added or deleted when all files below it are, unchanged when none changed,
	 * else modified.
	 */
	@NotNull
	ChangeKind getChangeKind(boolean ignoreExecutable) {
		if (entry != null) {
			return entry.getChangeKind(ignoreExecutable);
		}
		ChangeKind result = null;
		for (MergeTreeNode node : Assertions.checkNotNull(children).values()) {
			ChangeKind kind = node.getChangeKind(ignoreExecutable);
			if (result == null) {
				result = kind;
			} else if (result != kind) {
				result = ChangeKind.modified;
			}
		}
		return result != null ? result : ChangeKind.unchanged;
	}
}
