/*
 * Binds an action to one repository and provider, and makes run check the monitor first. A
 * cancelled monitor means the subclass's execute is never called. Otherwise every argument passes
 * through unchanged.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the actions made for one repository and provider. A cancelled monitor runs nothing.
 */
public abstract class ActionBase implements Action {

	/**
	 * The local repository the action was made for; subclasses read it directly.
	 */
	protected final Repository repository;
	protected final Provider provider;

	protected ActionBase(final @NotNull Repository repository, final @NotNull Provider provider) {
		this.repository = repository;
		this.provider = provider;
	}

	/**
	 * Delegates to SessionState.find and returns null when no state exists for that session and
	 * repository.
	 */
	@Nullable
	public static SessionState findSession(final @NotNull Session session, final @NotNull Repository repository) {
		return SessionState.find(session, repository);
	}

	/**
	 * Final so that every subclass gets the cancellation check; subclasses override execute
	 * instead.
	 */
	@Override
	public final void run(final @NotNull Connection connection, final @NotNull ActionBuilder builder, final @NotNull Entries entries,
			final @NotNull CompareSettings compareSettings, final @NotNull CacheResult cacheResult, final @NotNull ListenerResult listenerResult,
			final @NotNull GitHubView gitHubView, final @NotNull ReviewOptions reviewOptions, final @NotNull FlagOptions flagOptions,
			final @NotNull ProgressMonitor monitor) throws IOException {
		// Checked once, before execution; cancellation after this point is left to execute to
		// notice.
		if (monitor.isCanceled()) {
			return;
		}
		execute(connection, builder, entries, compareSettings, cacheResult, listenerResult, gitHubView, reviewOptions, flagOptions, monitor);
	}

	protected abstract void execute(@NotNull Connection connection, @NotNull ActionBuilder builder, @NotNull Entries entries,
			@NotNull CompareSettings compareSettings, @NotNull CacheResult cacheResult, @NotNull ListenerResult listenerResult,
			@NotNull GitHubView gitHubView, @NotNull ReviewOptions reviewOptions, @NotNull FlagOptions flagOptions,
			@NotNull ProgressMonitor monitor) throws IOException;
}
