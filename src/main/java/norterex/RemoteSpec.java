package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A hosting repository that remotes point at: its host, owner and name.
 */
public class RemoteSpec {
  private final String host;
  private final HostingRepository repository;

  public RemoteSpec(@NotNull String host, @NotNull HostingRepository repository) {
    this.host = host;
    this.repository = repository;
  }

  /**
   * The spec a remote URL points at, e.g. "github.com" and "owner/name"; null when the path is
   * not owner/name.
   */
  public static RemoteSpec of(@NotNull RemoteUrl url) {
    String[] parts = url.getPath().split("/");
    return parts.length == 2 ? new RemoteSpec(url.getHost(), new HostingRepository(parts[0], parts[1])) : null;
  }

  /**
   * Host, owner and name, e.g. "github.com/owner/name".
   */
  public @NotNull String getName() {
    return host + "/" + repository.getFullName();
  }

  public @NotNull String getHost() {
    return host;
  }

  public @NotNull HostingRepository getRepository() {
    return repository;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteSpec other && host.equals(other.host) && repository.equals(other.repository);
  }

  @Override
  public int hashCode() {
    return Objects.hash(host, repository);
  }

  @Override
  public String toString() {
    return getName();
  }
}
