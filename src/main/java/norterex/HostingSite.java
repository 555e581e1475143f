package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A hosting server, reached through its API connection.
 */
public class HostingSite {
    private final GitHubApiClient connection;

    public HostingSite(@NotNull GitHubApiClient connection) {
        this.connection = connection;
    }

    public @NotNull GitHubApiClient getConnection() {
        return connection;
    }
}
