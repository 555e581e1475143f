package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Sends what an action recorded to the host and updates the state from the answers.
 */
public interface ProviderTask {

	void run(@NotNull GitHubState state, @NotNull ActionBuilder builder, @NotNull GitHubView view, @NotNull ListenerResult result)
			throws IOException;
}
