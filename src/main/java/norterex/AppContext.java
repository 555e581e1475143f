package norterex;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * What the hosting code takes from the application: the background executor, the network state
 * and the folder of the settings files.
 */
public class AppContext {
  private final Executor executor;
  private final NetworkState networkState = new NetworkState();
  private final Path settingsDirectory;

  public AppContext(@NotNull Executor executor, @NotNull Path settingsDirectory) {
    this.executor = executor;
    this.settingsDirectory = settingsDirectory;
  }

  public @NotNull Executor getExecutor() {
    return executor;
  }

  public @NotNull NetworkState getNetworkState() {
    return networkState;
  }

  public @NotNull Path getSettingsDirectory() {
    return settingsDirectory;
  }
}
