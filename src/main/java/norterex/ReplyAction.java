/*
 * Action that posts a reply: when run, execute hands the entries a callback that calls replyTo
 * with the stored target and text, along with the builder.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class ReplyAction extends ActionBase {

	/**
	 * Target and text are fixed at construction and read only when execute runs.
	 */
	final GitHubTarget target;
	final String text;

	ReplyAction(final GitHubActionFactory factory, final Repository repo, final Provider provider, final GitHubTarget target, final String text) {
		super(repo, provider);

		this.target = target;
		this.text = text;
	}

	@Override
	protected void execute(final @NotNull Connection connection, final @NotNull ActionBuilder builder, final @NotNull Entries entries,
			final @NotNull CompareSettings compareSettings, final @NotNull CacheResult cacheResult, final @NotNull ListenerResult listenerResult,
			final @NotNull GitHubView gitHubView, final @NotNull ReviewOptions reviewOptions, final @NotNull FlagOptions flagOptions,
			final @NotNull ProgressMonitor monitor) throws IOException {
		entries.apply(it -> it.replyTo(target, text), builder);
	}
}
