package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote through which a provider reaches its hosting repository.
 */
public class RemoteCall {
  private final GitRemote remote;

  public RemoteCall(@NotNull GitRemote remote) {
    this.remote = remote;
  }

  public @NotNull GitRemote getRemote() {
    return remote;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteCall other && remote.equals(other.remote);
  }

  @Override
  public int hashCode() {
    return remote.hashCode();
  }
}
