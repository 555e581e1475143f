/*
 * Action that, when run, adds text as a comment on an existing GitHub comment: execute hands the
 * entries a callback that calls addComment with the comment's data and the stored text, along with
 * the builder.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class AddCommentAction extends ActionBase {

	/**
	 * The target comment and text are fixed at construction; getData is read only when execute
	 * runs.
	 */
	final GitHubComment comment;
	final String text;

	AddCommentAction(final GitHubProvider owner, final Repository repo, final Provider provider, final GitHubComment comment, final String text) {
		super(repo, provider);

		this.comment = comment;
		this.text = text;
	}

	@Override
	protected void execute(final @NotNull Connection connection, final @NotNull ActionBuilder builder, final @NotNull Entries entries,
			final @NotNull CompareSettings compareSettings, final @NotNull CacheResult cacheResult, final @NotNull ListenerResult listenerResult,
			final @NotNull GitHubView gitHubView, final @NotNull ReviewOptions reviewOptions, final @NotNull FlagOptions flagOptions,
			final @NotNull ProgressMonitor monitor) throws IOException {
		entries.apply(it -> it.addComment(comment.getData(), text), builder);
	}

}
