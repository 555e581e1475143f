/*
 * Carries a hosted repository and the comment an event concerns; both are fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An event on one comment of a hosted repository.
 */
public class CommentEvent extends Event {

	private final HostedRepository repository;
	private final GitHubComment location;

	public CommentEvent(final @NotNull HostedRepository repository, final @NotNull GitHubComment location) {
		this.repository = repository;
		this.location = location;
	}

	@NotNull
	public HostedRepository getRepository() {
		return repository;
	}

	@NotNull
	public GitHubComment getLocation() {
		return location;
	}
}
