package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A hosting server together with the API connection to it.
 */
public class HostingSite {
    private final HostingServer server;
    private final GitHubApiClient connection;

    public HostingSite(@NotNull HostingServer server, @NotNull GitHubApiClient connection) {
        this.server = server;
        this.connection = connection;
    }

    public @NotNull HostingServer getServer() {
        return server;
    }

    public @NotNull GitHubApiClient getConnection() {
        return connection;
    }
}
