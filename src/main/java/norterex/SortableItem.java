package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An index or tree item, ordered by its path.
 */
public interface SortableItem {
	@NotNull
	RepoPath getPath();

	@NotNull
	default RepoPath getInternedPath(@NotNull StringInterner interner) {
		return RepoPath.of(interner.intern(getPath().toString()));
	}
}
