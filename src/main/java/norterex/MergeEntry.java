/*
 * Pairs one path's index entry with its commit tree item and derives the change kind. No index
 * entry means deleted, no tree item means added, and a conflict means modified; otherwise the
 * object ids and modes are compared. The metadata is computed once, using the exact mode
 * comparison.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path of a merge: its index entry (ours), its commit tree item (theirs), or both.
 */
public final class MergeEntry {
	private final RepoPath path;
	private final RepoPath resolvedPath;
	@Nullable
	private final IndexEntry ours;
	@Nullable
	private final TreeItem theirs;
	private final EntryMetadata metadata;

	public MergeEntry(@NotNull RepoPath path, @NotNull RepoPath resolvedPath, @Nullable IndexEntry ours, @Nullable TreeItem theirs) {
		this.path = path;
		this.resolvedPath = resolvedPath;
		this.ours = ours;
		this.theirs = theirs;
		// The mode comes from ours, else from theirs, so at least one of the two must be non-null.
		// getChangeKind runs after all fields are set and counts executable bits.
		this.metadata = new EntryMetadata(ours != null ? ours.getMode() : Assertions.checkNotNull(theirs).getMode(),
				getChangeKind(false) != ChangeKind.unchanged,
				ours != null ? ours.getStages() : null);
	}

	@NotNull
	public RepoPath getPath() {
		return path;
	}

	@Nullable
	public IndexEntry getOurs() {
		return ours;
	}

	@Nullable
	public TreeItem getTheirs() {
		return theirs;
	}

	@NotNull
	public SortableItem getSortKey() {
		// Sorting uses the index entry when there is one, else the tree item.
		return ours != null ? ours : Assertions.checkNotNull(theirs);
	}

	@NotNull
	public EntryMetadata getMetadata() {
		return metadata;
	}

	/**
	 * A conflicted path counts as modified. With ignoreExecutable (Windows) a change of the
	 * executable bit alone is no change.
	 */
	@NotNull
	public ChangeKind getChangeKind(boolean ignoreExecutable) {
		if (ours == null) {
			return ChangeKind.deleted;
		}
		if (theirs == null) {
			return ChangeKind.added;
		}
		MergeStages stages = ours.getStages();
		if (stages != null && stages.hasConflict()) {
			return ChangeKind.modified;
		}
		// 0111 covers the three execute bits. Modes 0100644 and 0100755 differ only in those bits,
		// so under the mask both become 0100644 and compare equal.
		int mask = ignoreExecutable ? ~0111 : ~0;
		boolean same = ours.getObjectId().equals(theirs.getObjectId()) && (ours.getMode() & mask) == (theirs.getMode() & mask);
		return same ? ChangeKind.unchanged : ChangeKind.modified;
	}

	@NotNull
	public FileChange toChange(boolean ignoreExecutable) {
		// Reports the resolved path, not the original path, together with the metadata fixed at
		// construction.
		return new FileChange(resolvedPath, getChangeKind(ignoreExecutable), metadata);
	}
}
