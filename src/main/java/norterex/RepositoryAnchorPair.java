package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository id with the URLs of that repository.
 */
public class RepositoryAnchorPair
{
	public final RepositoryId repositoryId;
	public final RemoteUrls urls;

	public RepositoryAnchorPair(@NotNull RepositoryId repositoryId, @NotNull RemoteUrls urls)
	{
		this.repositoryId = repositoryId;
		this.urls = urls;
	}
}
