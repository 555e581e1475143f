/*
 * Action that, when run, submits a GitHub target straight through the action builder with no text
 * attached.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SimpleAction extends ActionBase {

	final GitHubTarget target;

	SimpleAction(final GitHubActionFactory factory, final Repository repo, final Provider provider, final GitHubTarget target) {
		super(repo, provider);

		this.target = target;
	}

	@Override
	protected void execute(final @NotNull Connection connection, final @NotNull ActionBuilder builder, final @NotNull Entries entries,
			final @NotNull CompareSettings compareSettings, final @NotNull CacheResult cacheResult, final @NotNull ListenerResult listenerResult,
			final @NotNull GitHubView gitHubView, final @NotNull ReviewOptions reviewOptions, final @NotNull FlagOptions flagOptions,
			final @NotNull ProgressMonitor monitor) {
		// Unlike the reply and comment actions, this does not go through entries; it only passes
		// the stored target to the builder.
		builder.submit(target);
	}

}
