package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A session's connection to one repository. A provider keeps one state per connection; two
 * connections of the same session and repository are equal.
 */
public final class Connection {

	private final Session session;
	private final Repository repository;

	public Connection(final @NotNull Session session, final @NotNull Repository repository) {
		this.session = session;
		this.repository = repository;
	}

	@NotNull
	public Session getSession() {
		return session;
	}

	@NotNull
	public Repository getRepository() {
		return repository;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof Connection other && session == other.session && repository == other.repository;
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(session) + System.identityHashCode(repository);
	}
}
