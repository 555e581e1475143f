/*
 * Builds the provider configurations of a Git repository by matching each remote's URL against
 * every provider definition of the settings. Remotes are grouped per provider and hosting
 * repository, and an optional filter asks the stored assignments whether each group is still
 * active. Each instance holds its own unmodifiable list of remotes and compares by assignment and
 * remotes.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * A provider of the settings matched to a hosting repository of a Git repository, with the
 * remotes that point at that hosting repository.
 */
public class ProviderConfig {
  private final ProviderAssignment assignment;
  private final List<RemoteCall> remoteEntries;

  public ProviderConfig(@NotNull ProviderAssignment assignment, @NotNull List<RemoteCall> remoteEntries) {
    this.assignment = assignment;
    // List.copyOf keeps later changes to the caller's list out of this configuration and makes the
    // list from getRemoteEntries unmodifiable.
    this.remoteEntries = List.copyOf(remoteEntries);
  }

  /**
   * Matches every provider of the settings against the repository's remotes. With activeOnly, a
   * provider is left out when none of its remotes is assigned to it or left unassigned.
   */
  public static @NotNull List<ProviderConfig> collect(@NotNull AppContext context, @NotNull Repository repository, boolean activeOnly) throws IOException {
    List<ProviderDefinition> definitions = ProviderDefinition.readAll(context.getSettingsDirectory());
    // A LinkedHashMap keeps the groups in the order their first remote was read, and remotes with
    // an equal assignment land in the same list.
    Map<ProviderAssignment, List<RemoteCall>> entries = new LinkedHashMap<>();
    for (GitRemote remote : GitRemote.readAll(repository)) {
      RemoteSpec spec = RemoteSpec.of(remote.getUrl());
      // A remote whose URL yields no spec joins no configuration.
      if (spec == null) {
        continue;
      }
      for (ProviderDefinition definition : definitions) {
        if (definition.serves(remote.getUrl())) {
          // A remote served by two definitions is added under each, so it can show up in two
          // configurations.
          entries.computeIfAbsent(new ProviderAssignment(definition, spec), (a) -> new ArrayList<>()).add(new RemoteCall(remote));
        }
      }
    }
    List<ProviderConfig> configs = new ArrayList<>();
    for (Map.Entry<ProviderAssignment, List<RemoteCall>> entry : entries.entrySet()) {
      ProviderConfig config = new ProviderConfig(entry.getKey(), entry.getValue());
      if (!activeOnly || ProviderAssignments.isActive(context, config)) {
        configs.add(config);
      }
    }
    return configs;
  }

  public @NotNull HostingKind getKind() {
    return assignment.getProvider().getKind();
  }

  public @NotNull ProviderAssignment getAssignment() {
    return assignment;
  }

  public @NotNull List<RemoteCall> getRemoteEntries() {
    return remoteEntries;
  }

  public @NotNull ProviderDefinition getDefinition() {
    return assignment.getProvider();
  }

  public @NotNull HostingRepository getRepository() {
    return assignment.getSpec().getRepository();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProviderConfig other && assignment.equals(other.assignment) && remoteEntries.equals(other.remoteEntries);
  }

  @Override
  public int hashCode() {
    return Objects.hash(assignment, remoteEntries);
  }

  @Override
  public String toString() {
    return assignment.getProvider().getId() + "@" + assignment.getSpec();
  }
}
