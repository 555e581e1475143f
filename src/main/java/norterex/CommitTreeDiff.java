package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files of a commit tree, read recursively through JGit in path order; empty without a tree.
 */
public final class CommitTreeDiff {
	@Nullable
	private final ObjectId treeId;
	private final List<TreeItem> items;
	private final WalkLoadStats loadStats;

	private CommitTreeDiff(@Nullable ObjectId treeId, @NotNull List<TreeItem> items, @NotNull WalkLoadStats loadStats) {
		this.treeId = treeId;
		this.items = items;
		this.loadStats = loadStats;
	}

	/**
	 * Returns prior itself when it holds the same tree, unless forceReload; else reads the tree,
	 * taking over prior's items that did not change. The tree alone is read; commitId only names
	 * where it came from.
	 */
	@NotNull
	public static CommitTreeDiff compute(@Nullable ObjectId commitId, @Nullable ObjectId treeId, @NotNull Repository repo,
										 @Nullable CommitTreeDiff prior, boolean forceReload, @NotNull WalkOptions options) throws IOException {
		long start = System.currentTimeMillis();
		if (prior != null && !forceReload && Objects.equals(prior.treeId, treeId)) {
			return prior;
		}
		Map<RepoPath, TreeItem> priorItems = new HashMap<>();
		if (prior != null) {
			for (TreeItem item : prior.items) {
				priorItems.put(item.getPath(), item);
			}
		}
		List<TreeItem> items = new ArrayList<>();
		if (treeId != null) {
			try (TreeWalk walk = new TreeWalk(repo.getJGit())) {
				walk.setRecursive(true);
				walk.addTree(treeId.toJGit());
				while (walk.next()) {
					TreeItem item = new TreeItem(RepoPath.of(walk.getPathString()), walk.getRawMode(0), new ObjectId(walk.getObjectId(0)));
					TreeItem old = priorItems.get(item.getPath());
					items.add(old != null && old.getMode() == item.getMode() && old.getObjectId().equals(item.getObjectId()) ? old : item);
				}
			}
		}
		return new CommitTreeDiff(treeId, items, new WalkLoadStats(System.currentTimeMillis() - start));
	}

	@NotNull
	public EntryIterator entryIterator() {
		return new EntryIterator(items);
	}

	@NotNull
	public WalkLoadStats getLoadStats() {
		return loadStats;
	}
}
