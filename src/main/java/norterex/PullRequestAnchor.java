/*
 * Abstract holder for one end of a pull request as the host reported it; its fields are set once
 * in the constructor and only read afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One end of a pull request: a branch of a repository and the revision it points at.
 */
public abstract class PullRequestAnchor
{
	/**
	 * Null when no repository is known for this end; PullRequestLoader then adds no outgoing entry
	 * for a head anchor.
	 */
	@Nullable
	private final RepositoryId repositoryId;
	/**
	 * Null leaves a pull request built by PullRequest.from without a base URL.
	 */
	@Nullable
	private final RemoteUrls urls;
	private final BranchName branchName;
	private final AnchorRef ref;

	protected PullRequestAnchor(@Nullable RepositoryId repositoryId, @Nullable RemoteUrls urls, @NotNull BranchName branchName,
								@NotNull BranchName displayBranchName, @NotNull AnchorRef ref)
	{
		this.repositoryId = repositoryId;
		this.urls = urls;
		this.branchName = branchName;
		this.ref = ref;
	}

	public @Nullable RepositoryId getRepositoryId()
	{
		return repositoryId;
	}

	public @Nullable RemoteUrls getUrls()
	{
		return urls;
	}

	public @NotNull BranchName getBranchName()
	{
		return branchName;
	}

	public @NotNull AnchorRef getRef()
	{
		return ref;
	}
}
