package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The client settings a pull request model was last set up with.
 */
public class ClientState {
    private final @Nullable String userName;

    public ClientState(@Nullable String userName) {
        this.userName = userName;
    }

    public static @NotNull ClientState from(@NotNull Config settings) {
        return new ClientState(settings.getString("user", null, "name"));
    }

    public @Nullable String getUserName() {
        return userName;
    }
}
