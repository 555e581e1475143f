/*
 * Pairs a path with its change kind and optional metadata; directory changes built by the entry
 * walker carry null metadata.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The change of one path between the commit tree and the index.
 */
public final class FileChange {
	private final RepoPath path;
	private final ChangeKind changeKind;
	@Nullable
	private final EntryMetadata metadata;

	public FileChange(@NotNull RepoPath path, @NotNull ChangeKind changeKind, @Nullable EntryMetadata metadata) {
		this.path = path;
		this.changeKind = changeKind;
		this.metadata = metadata;
	}

	@NotNull
	public RepoPath getPath() {
		return path;
	}

	@NotNull
	public ChangeKind getChangeKind() {
		return changeKind;
	}

	@Nullable
	public EntryMetadata getMetadata() {
		return metadata;
	}

	/**
	 * Only the unchanged kind is hidden; every other kind, a directory's included, is visible.
	 */
	public boolean isVisible() {
		return changeKind != ChangeKind.unchanged;
	}

	/**
	 * Gives the kind and the path joined by one space.
	 */
	@Override
	public String toString() {
		return changeKind + " " + path;
	}
}
