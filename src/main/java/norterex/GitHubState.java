package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The GitHub provider's state for one connection.
 */
public class GitHubState extends RepoState {

	public static final String COMMENT_TEXT = "github.commentText";

	private boolean loaded;

	public GitHubState(final @NotNull SessionState sessionState, final @NotNull Session session, final @NotNull Settings settings,
			final @NotNull Entries entries) {
		super(sessionState, session, settings, entries);
	}

	/**
	 * Puts a ref node into the ref model shared by the providers of this session's repository. A
	 * provider's ref is keyed by its provider too, so refs of two providers on one commit both stay.
	 */
	public void put(final @NotNull ObjectId key, final @NotNull RefNode node) {
		getSessionState().getModel().getRoot().put(node instanceof GitHubRef ref ? List.of(ref.getSource(), key) : key, node);
	}

	/**
	 * The text a new comment starts with.
	 */
	@NotNull
	public String getText() {
		return getSettings().get(COMMENT_TEXT, "");
	}

	/**
	 * Whether comments were read from GitHub for this state; until then a read replaces all.
	 */
	public synchronized boolean isLoaded() {
		return loaded;
	}

	public synchronized void setLoaded() {
		loaded = true;
	}
}
