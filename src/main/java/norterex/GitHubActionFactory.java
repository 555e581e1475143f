/*
 * Builds the GitHub actions that the provider hands out: edit, reply, simple submit and
 * comment-edit actions, each bound to the provider given at construction. Reply and simple actions
 * also get the stored context repository, while edit and comment-edit actions use the repository
 * passed with each call. A request for an edit-target action throws instead of returning an
 * action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitHubActionFactory implements ActionFactory {

	private final Repository context;
	private final GitHubProvider provider;

	public GitHubActionFactory(final Repository context, final GitHubProvider provider) {
		this.context = context;
		this.provider = provider;
	}

	@Override
	public Action createEditAction(final @NotNull ObjectId ref, final @NotNull ActionItem item, final int line, final @NotNull String path,
			final @NotNull Session session,
			final @NotNull GitHubRepository repo, final @NotNull Repository repository, final @NotNull ActionOptions options,
			final @NotNull ProgressMonitor monitor) {
		// Uses the repository argument, not the stored context, and takes kind and label from the
		// item; line, session and repo are not passed on.
		return new EditAction(provider, repository, ref, item.getKind(), item.getLabel(), path);
	}

	@Override
	public Action createReplyAction(final @NotNull GitHubTarget target, final @NotNull String text, final @NotNull Session session,
			final @NotNull GitHubRepository repo, final @NotNull ActionOptions options,
			final @NotNull ProgressMonitor monitor) {
		// The factory passes itself, the stored context repository and the provider; session, repo
		// and options are not used.
		return new ReplyAction(this, context, provider, target, text);
	}

	@Override
	public Action createEditTargetAction(final @NotNull GitHubTarget target, final @NotNull String text, final @NotNull Session session,
			final @NotNull GitHubRepository repo,
			final @NotNull ActionOptions options, final @NotNull ProgressMonitor monitor) {
		// Always throws DiffRuntimeException, so callers must not ask this factory for edit-target
		// actions.
		throw new DiffRuntimeException();
	}

	@Override
	public Action createSimpleAction(final @NotNull GitHubTarget target, final @NotNull Session session, final @NotNull GitHubRepository repo,
			final @NotNull ActionOptions options, final @NotNull ProgressMonitor monitor) {
		// Only the target is forwarded; the resulting action submits it without any text.
		return new SimpleAction(this, context, provider, target);
	}

	@Override
	public Action createCommentEditAction(final @NotNull GitHubComment comment, final @Nullable String text, final @NotNull Session session,
			final @NotNull ActionOptions options, final @NotNull Repository repository, final @NotNull ProgressMonitor monitor) {
		// Text may be null and goes to CommentEditAction as is.
		return new CommentEditAction(comment, text, repository, provider);
	}

}
