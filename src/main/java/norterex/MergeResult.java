package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The merged index and commit tree: entries in path order, their directory tree and the counts of
 * the merge that built them.
 */
public final class MergeResult {
	public static final PathComparator PATH_ORDER = PathComparator.instance();
	/**
	 * Order checks of the merge, on when Java assertions are.
	 */
	public static final boolean VERIFY = MergeResult.class.desiredAssertionStatus();
	public static final MergeResult EMPTY = new MergeResult(new MergeEntry[0], MergeIndex.EMPTY, new PathFolder(false), false, new IndexCounters());

	final MergeEntry[] entries;
	final MergeIndex index;
	/**
	 * Folding of the index's directory names; its flag is the one the merge folded names with.
	 */
	final PathFolder folder;
	final boolean caseInsensitive;
	private final IndexCounters counters;

	MergeResult(@NotNull MergeEntry[] entries, @NotNull MergeIndex index, @NotNull PathFolder folder, boolean caseInsensitive, @NotNull IndexCounters counters) {
		this.entries = entries;
		this.index = index;
		this.folder = folder;
		this.caseInsensitive = caseInsensitive;
		this.counters = counters;
	}

	/**
	 * Merges index and tree, reusing the unchanged entries of prior; a full index reuses nothing.
	 * Names are folded and paths interned when case-insensitive.
	 */
	@NotNull
	public static MergeResult merge(@NotNull DirCache index, @NotNull CommitTreeDiff diff, @NotNull MergeResult prior, boolean caseInsensitive, boolean fullIndex) {
		return new IndexMerger(caseInsensitive, caseInsensitive).mergeIndexes(index, diff, fullIndex ? EMPTY : prior);
	}

	@NotNull
	public IndexCounters getCounters() {
		return counters;
	}

	@NotNull
	public MergeEntry[] getEntries() {
		return entries;
	}

	@Nullable
	public TreeNode getTreeRoot(@NotNull RepoPath path) {
		return index.getNode(path, folder);
	}
}
