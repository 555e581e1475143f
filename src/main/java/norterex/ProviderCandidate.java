/*
 * Wraps one provider configuration as a choice offered to the user, reading its kind, host and
 * remotes from that configuration, and takes its equality, hash code and text from the
 * configuration alone.
 */
package norterex;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A provider the user may pick for a hosting repository, with the remotes it would serve.
 */
public class ProviderCandidate {
  private final ProviderConfig provider;

  public ProviderCandidate(@NotNull ProviderConfig provider) {
    this.provider = provider;
  }

  public @NotNull ProviderConfig getProvider() {
    return provider;
  }

  public @NotNull HostingKind getKind() {
    return provider.getKind();
  }

  public @NotNull String getHost() {
    // The host comes from the spec of the assignment, not from the provider's API URL.
    return provider.getAssignment().getSpec().getHost();
  }

  public @NotNull List<RemoteCall> getCalls() {
    return provider.getRemoteEntries();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProviderCandidate other && provider.equals(other.provider);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(provider);
  }

  @Override
  public String toString() {
    return provider.toString();
  }
}
