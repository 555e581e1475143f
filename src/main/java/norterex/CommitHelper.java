package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for commits shown in a view.
 */
public final class CommitHelper {

	private CommitHelper() {
	}

	/**
	 * The local repository of a commit's item, or null when the item is not one.
	 */
	@Nullable
	public static Repository getRepo(final @Nullable Object item) {
		return item instanceof Repository repository ? repository : null;
	}
}
