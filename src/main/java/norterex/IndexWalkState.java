/*
 * Immutable record of one index walk: the DirCache, the commit tree diff and merge result it
 * built, whether paths were compared case-insensitively, and the indexRead and treeRead flags as
 * that walk set them. A later walk can take these parts over instead of building them again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What one index walk read and built, handed to the next walk for reuse.
 */
public final class IndexWalkState {
	private final DirCache dirCache;
	private final CommitTreeDiff treeDiff;
	private final MergeResult mergeResult;
	private final boolean caseInsensitive;
	private final boolean indexRead;
	private final boolean treeRead;

	public IndexWalkState(@NotNull DirCache dirCache, @NotNull CommitTreeDiff treeDiff, @NotNull MergeResult mergeResult,
						  boolean caseInsensitive, boolean indexRead, boolean treeRead) {
		this.dirCache = dirCache;
		this.treeDiff = treeDiff;
		this.mergeResult = mergeResult;
		this.caseInsensitive = caseInsensitive;
		this.indexRead = indexRead;
		this.treeRead = treeRead;
	}

	@NotNull
	public DirCache getDirCache() {
		return dirCache;
	}

	@NotNull
	public CommitTreeDiff getTreeDiff() {
		return treeDiff;
	}

	@NotNull
	public MergeResult getMergeResult() {
		return mergeResult;
	}

	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	public boolean isIndexRead() {
		return indexRead;
	}

	public boolean isTreeRead() {
		return treeRead;
	}
}
