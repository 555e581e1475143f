package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The source (head) end of a pull request; its repository may be unknown, e.g. a deleted fork.
 */
public class HeadAnchor extends PullRequestAnchor
{
	public HeadAnchor(@Nullable RepositoryId repositoryId, @Nullable RemoteUrls urls, @NotNull BranchName branchName,
					  @NotNull BranchName displayBranchName, @NotNull AnchorRef ref)
	{
		super(repositoryId, urls, branchName, displayBranchName, ref);
	}
}
