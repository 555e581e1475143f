package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Hands one FileChange per merged path to a consumer, in path order; with directories, walks the
 * directory tree and hands each directory before its contents. On Windows a change of the
 * executable bit alone is no change.
 */
public class EntryWalker {
	private final MergeResult result;
	private final boolean windows;
	private final boolean includeDirectories;

	public EntryWalker(@NotNull MergeResult result, boolean windows, boolean includeDirectories) {
		this.result = result;
		this.windows = windows;
		this.includeDirectories = includeDirectories;
	}

	public void forEach(@NotNull Consumer consumer) {
		if (!includeDirectories) {
			for (MergeEntry entry : result.entries) {
				consumer.accept(entry.toChange(windows));
			}
			return;
		}
		MergeTreeNode root = (MergeTreeNode) result.getTreeRoot(RepoPath.ROOT);
		if (root != null) {
			walk(root, consumer);
		}
	}

	private void walk(@NotNull MergeTreeNode dir, @NotNull Consumer consumer) {
		for (MergeTreeNode node : Assertions.checkNotNull(dir.children).values()) {
			if (node.entry != null) {
				consumer.accept(node.entry.toChange(windows));
			} else {
				consumer.accept(new FileChange(node.getPath(), node.getChangeKind(windows), null));
				walk(node, consumer);
			}
		}
	}
}
