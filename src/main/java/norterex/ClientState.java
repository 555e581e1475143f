package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The client settings a pull request model was last set up with.
 */
public class ClientState {
    private final @Nullable String userName;
    private final @Nullable String userEmail;

    public ClientState(@Nullable String userName, @Nullable String userEmail) {
        this.userName = userName;
        this.userEmail = userEmail;
    }

    public static @NotNull ClientState from(@NotNull Config settings) {
        return new ClientState(settings.getString("user", null, "name"), settings.getString("user", null, "email"));
    }

    public @Nullable String getUserName() {
        return userName;
    }

    public @Nullable String getUserEmail() {
        return userEmail;
    }
}
