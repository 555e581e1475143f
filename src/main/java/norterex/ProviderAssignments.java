package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the user's provider choice per remote URL in a plain file of the settings directory: the
 * id of the provider assigned to the remote, or an empty value when none is. A remote without an
 * entry leaves every provider that serves it active.
 */
public class ProviderAssignments {
  public static final String FILE_NAME = "hosting-assignments.properties";

  public static synchronized void assign(@NotNull AppContext context, @NotNull List<RemoteCall> remotes, @NotNull ProviderAssignment assignment) {
    Properties stored = read(context);
    for (RemoteCall remote : remotes) {
      stored.setProperty(remote.getRemote().getUrl().toString(), assignment.getProvider().getId());
    }
    write(context, stored);
  }

  /**
   * The provider no longer serves its remotes, unless another provider is assigned to them.
   */
  public static synchronized void unassign(@NotNull AppContext context, @NotNull ProviderConfig provider) {
    Properties stored = read(context);
    String id = provider.getAssignment().getProvider().getId();
    for (RemoteCall remote : provider.getRemoteEntries()) {
      String key = remote.getRemote().getUrl().toString();
      String assigned = stored.getProperty(key);
      if (assigned == null || assigned.equals(id)) {
        stored.setProperty(key, "");
      }
    }
    write(context, stored);
  }

  /**
   * Whether one of the provider's remotes is assigned to it or has no entry.
   */
  public static synchronized boolean isActive(@NotNull AppContext context, @NotNull ProviderConfig provider) {
    Properties stored = read(context);
    String id = provider.getAssignment().getProvider().getId();
    for (RemoteCall remote : provider.getRemoteEntries()) {
      String assigned = stored.getProperty(remote.getRemote().getUrl().toString());
      if (assigned == null || assigned.equals(id)) {
        return true;
      }
    }
    return false;
  }

  private static Properties read(AppContext context) {
    Path file = context.getSettingsDirectory().resolve(FILE_NAME);
    Properties stored = new Properties();
    if (Files.exists(file)) {
      try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
        stored.load(reader);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return stored;
  }

  private static void write(AppContext context, Properties stored) {
    try {
      Files.createDirectories(context.getSettingsDirectory());
      try (Writer writer = Files.newBufferedWriter(context.getSettingsDirectory().resolve(FILE_NAME), StandardCharsets.UTF_8)) {
        stored.store(writer, null);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
