/*
 * Records one pending edit of a comment on the action builder, with null text meaning delete.
 * Nothing reaches the host here; the edit is left to whatever reads the builder's edits, such as
 * CommentTask.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changes a comment's text, or deletes the comment when the text is null.
 */
class CommentEditAction extends ActionBase {

	final GitHubComment comment;
	@Nullable
	final String text;

	CommentEditAction(final GitHubComment comment, final @Nullable String text, final Repository repository, final Provider provider) {
		super(repository, provider);
		this.comment = comment;
		this.text = text;
	}

	@Override
	protected void execute(final @NotNull Connection connection, final @NotNull ActionBuilder builder, final @NotNull Entries entries,
			final @NotNull CompareSettings compareSettings, final @NotNull CacheResult cacheResult, final @NotNull ListenerResult listenerResult,
			final @NotNull GitHubView gitHubView, final @NotNull ReviewOptions reviewOptions, final @NotNull FlagOptions flagOptions,
			final @NotNull ProgressMonitor monitor) {
		// Every other argument is ignored; only the comment and the text reach the builder.
		builder.edit(comment, text);
	}
}
