package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * What the update code takes from the application: the executor for background work.
 */
public final class ApplicationServices {

  private final Executor backgroundExecutor;

  public ApplicationServices(@NotNull Executor backgroundExecutor) {
    this.backgroundExecutor = backgroundExecutor;
  }

  @NotNull
  public Executor getBackgroundExecutor() {
    return backgroundExecutor;
  }
}
