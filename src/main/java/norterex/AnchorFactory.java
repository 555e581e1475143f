package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds an anchor of a pull request from its parts.
 */
public interface AnchorFactory
{
	@Nullable
	PullRequestAnchor create(@Nullable RepositoryId repositoryId, @Nullable RemoteUrls urls, @NotNull BranchName branchName,
							 @NotNull BranchName displayBranchName, @NotNull RevisionRef revision);
}
