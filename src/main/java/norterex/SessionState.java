package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one session knows of one repository: the ref model that every provider of that repository
 * shares. The states of a session are kept while the session lives.
 */
public final class SessionState {

	private static final Map<Session, List<SessionState>> STATES = new WeakHashMap<>();

	private final Session session;
	private final Repository repository;
	private final RepoModel model;

	private SessionState(final @NotNull Session session, final @NotNull Repository repository) {
		this.session = session;
		this.repository = repository;
		this.model = new RepoModel();
	}

	/**
	 * The states of the session, in the order they were opened.
	 */
	@NotNull
	public static synchronized List<SessionState> getAll(final @NotNull Session session) {
		return new ArrayList<>(STATES.getOrDefault(session, List.of()));
	}

	@Nullable
	public static synchronized SessionState find(final @NotNull Session session, final @NotNull Repository repository) {
		for (final SessionState state : STATES.getOrDefault(session, List.of())) {
			if (state.repository == repository) {
				return state;
			}
		}
		return null;
	}

	/**
	 * The session's state of the repository, opened on first use.
	 */
	@NotNull
	public static synchronized SessionState open(final @NotNull Session session, final @NotNull Repository repository) {
		final SessionState existing = find(session, repository);
		if (existing != null) {
			return existing;
		}
		final SessionState state = new SessionState(session, repository);
		STATES.computeIfAbsent(session, s -> new ArrayList<>()).add(state);
		return state;
	}

	@NotNull
	public Session getSession() {
		return session;
	}

	@NotNull
	public Repository getRepository() {
		return repository;
	}

	@NotNull
	public RepoModel getModel() {
		return model;
	}
}
