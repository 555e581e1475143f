/*
 * One change to a connection's comments: the provider calls run, then sends to GitHub what the
 * builder recorded.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A change to a connection's comments, run by its provider.
 */
public interface Action {

	/**
	 * Everything the action needs arrives as a parameter, so one action can run against different
	 * connections.
	 */
	void run(@NotNull Connection connection, @NotNull ActionBuilder builder, @NotNull Entries entries, @NotNull CompareSettings compareSettings,
			@NotNull CacheResult cacheResult, @NotNull ListenerResult listenerResult, @NotNull GitHubView gitHubView,
			@NotNull ReviewOptions reviewOptions, @NotNull FlagOptions flagOptions, @NotNull ProgressMonitor monitor) throws IOException;
}
