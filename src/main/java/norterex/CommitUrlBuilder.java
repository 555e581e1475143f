package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the web link of a commit.
 */
@FunctionalInterface
public interface CommitUrlBuilder {

	@Nullable
	Url createCommitUrl(@NotNull Commit commit, @NotNull ObjectId commitId);
}
