package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the comment dialog shows and where its comment goes: the title, and the session states
 * whose connection takes the comment.
 */
public class CommentViewFactory {

	private final List<SessionState> sessionStates;
	private final String title;
	private final ProgressMonitor monitor;

	private CommentViewFactory(final @NotNull List<SessionState> sessionStates, final @NotNull String title, final @NotNull ProgressMonitor monitor) {
		this.sessionStates = sessionStates;
		this.title = title;
		this.monitor = monitor;
	}

	/**
	 * The title is the provider's name, followed by the repository's title when it has one.
	 */
	@NotNull
	public static CommentViewFactory create(final @NotNull List<SessionState> sessionStates, final @NotNull String providerName,
			final @NotNull String repositoryTitle, final @NotNull ProgressMonitor monitor) {
		return new CommentViewFactory(sessionStates, repositoryTitle.isEmpty() ? providerName : providerName + " - " + repositoryTitle, monitor);
	}

	@NotNull
	public List<SessionState> getSessionStates() {
		return sessionStates;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	public boolean isCanceled() {
		return monitor.isCanceled();
	}
}
