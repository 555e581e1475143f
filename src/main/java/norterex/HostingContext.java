package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What hosting work runs against: the server and the user signed in there.
 */
public class HostingContext {
    private final HostingServer server;
    private final @Nullable String viewerLogin;

    public HostingContext(@NotNull HostingServer server, @Nullable String viewerLogin) {
        this.server = server;
        this.viewerLogin = viewerLogin;
    }

    public @NotNull HostingServer getServer() {
        return server;
    }

    public @Nullable String getViewerLogin() {
        return viewerLogin;
    }
}
