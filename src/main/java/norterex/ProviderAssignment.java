/*
 * Pairs a provider definition with the remote spec of one hosting repository and compares by both,
 * so ProviderConfig.collect can use it as a map key that gathers the remotes sharing a provider
 * and a hosting repository.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A provider serving one hosting repository.
 */
public class ProviderAssignment {
  private final ProviderDefinition provider;
  private final RemoteSpec spec;

  public ProviderAssignment(@NotNull ProviderDefinition provider, @NotNull RemoteSpec spec) {
    this.provider = provider;
    this.spec = spec;
  }

  public @NotNull ProviderDefinition getProvider() {
    return provider;
  }

  public @NotNull RemoteSpec getSpec() {
    return spec;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProviderAssignment other && provider.equals(other.provider) && spec.equals(other.spec);
  }

  @Override
  public int hashCode() {
    return Objects.hash(provider, spec);
  }
}
