package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository on GitHub: its owner and name, and its page on the host.
 */
public class GitHubRepository extends HostedRepository {

	private final RepositoryId repositoryId;

	public GitHubRepository(final @NotNull Url host, final @NotNull String owner, final @NotNull String name) {
		super(host.resolve(owner + "/" + name));
		this.repositoryId = new RepositoryId(owner, name);
	}

	/**
	 * The repository's page on its host.
	 */
	@NotNull
	public Url getHost() {
		return getWebUrl();
	}

	@NotNull
	public RepositoryId getRepositoryId() {
		return repositoryId;
	}
}
