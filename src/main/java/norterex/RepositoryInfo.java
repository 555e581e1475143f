package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosted repository as the API describes it.
 */
public class RepositoryInfo
{
	private final RepositoryId id;
	private final String nodeId;
	@Nullable
	private final RemoteUrl url;
	@Nullable
	private final RepositoryId parent;
	@Nullable
	private final BranchName defaultBranch;

	public RepositoryInfo(@NotNull RepositoryId id, @NotNull String nodeId, @NotNull String ownerLogin, @Nullable RemoteUrl url,
						  @Nullable RepositoryId parent, @Nullable BranchName defaultBranch, boolean hasIssuesEnabled)
	{
		this.id = id;
		this.nodeId = nodeId;
		this.url = url;
		this.parent = parent;
		this.defaultBranch = defaultBranch;
	}

	public @NotNull RepositoryId getId()
	{
		return id;
	}

	public @NotNull String getNodeId()
	{
		return nodeId;
	}

	public @Nullable RemoteUrl getUrl()
	{
		return url;
	}

	/**
	 * The repository this one was forked from, or null when it is no fork.
	 */
	public @Nullable RepositoryId getParent()
	{
		return parent;
	}

	public @Nullable BranchName getDefaultBranch()
	{
		return defaultBranch;
	}
}
