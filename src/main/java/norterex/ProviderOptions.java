package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which remote of the local repository a provider serves, and the GitHub repository behind it.
 */
public class ProviderOptions {

	private final String remote;
	private final GitHubRepository repository;

	public ProviderOptions(final @NotNull String remote, final @NotNull GitHubRepository repository) {
		this.remote = remote;
		this.repository = repository;
	}

	@NotNull
	public String getRemote() {
		return remote;
	}

	@NotNull
	public GitHubRepository getRepository() {
		return repository;
	}
}
