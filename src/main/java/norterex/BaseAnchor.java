/*
 * Marks the target end of a pull request; it adds nothing to PullRequestAnchor and passes its five
 * values through unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The target (base) end of a pull request.
 */
public class BaseAnchor extends PullRequestAnchor
{
	public BaseAnchor(@NotNull RepositoryId repositoryId, @Nullable RemoteUrls urls, @NotNull BranchName branchName,
					  @NotNull BranchName displayBranchName, @NotNull AnchorRef ref)
	{
		super(repositoryId, urls, branchName, displayBranchName, ref);
	}
}
