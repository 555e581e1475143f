package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a provider knows for one connection: its refs keyed by commit id and its comment entries.
 */
public class RepoState {

	private final SessionState sessionState;
	private final Session session;
	private final Settings settings;
	private final Entries entries;
	private final Map<ObjectId, RefEntry> refs = new LinkedHashMap<>();

	protected RepoState(final @NotNull SessionState sessionState, final @NotNull Session session, final @NotNull Settings settings,
			final @NotNull Entries entries) {
		this.sessionState = sessionState;
		this.session = session;
		this.settings = settings;
		this.entries = entries;
	}

	/**
	 * The latest comment read from the host on the commit, or null when it has none. Drafts are
	 * not answered, so they are not found here.
	 */
	@Nullable
	public static Comment findComment(final @NotNull ObjectId id, final @NotNull RepoState state) {
		final List<GitHubComment> comments = state.getEntries().getComments(id);
		for (final GitHubComment comment : comments.reversed()) {
			if (!comment.getData().isDraft()) {
				return comment;
			}
		}
		return null;
	}

	@NotNull
	public SessionState getSessionState() {
		return sessionState;
	}

	@NotNull
	public Session getSession() {
		return session;
	}

	@NotNull
	public Settings getSettings() {
		return settings;
	}

	@NotNull
	public Entries getEntries() {
		return entries;
	}

	@NotNull
	public Map<ObjectId, RefEntry> getRefs() {
		return refs;
	}
}
