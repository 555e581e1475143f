package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

/**
 * What a hosting client works with for one repository; closed after use.
 */
public class ClientEnvironment implements AutoCloseable {
    private final Config settings;

    public ClientEnvironment(@NotNull Config settings) {
        this.settings = settings;
    }

    public @NotNull Config getSettings() {
        return settings;
    }

    @Override
    public void close() {
    }
}
