/*
 * Value type for a hosting server: two instances are equal only when kind and API URL string match
 * exactly, so the same service under a differently written URL counts as a different server.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A hosting service instance: its kind and API URL.
 */
public class HostingServer {
    private final HostingKind kind;
    private final String apiUrl;

    public HostingServer(@NotNull HostingKind kind, @NotNull String apiUrl) {
        this.kind = kind;
        this.apiUrl = apiUrl;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HostingServer other && kind == other.kind && apiUrl.equals(other.apiUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, apiUrl);
    }

    @Override
    public String toString() {
        return kind + " " + apiUrl;
    }
}
