package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the updater and runs the manual update check on the background executor.
 */
public class UpdateController {

  final Updater updater = new Updater();
  /**
   * The running build number.
   */
  final int runningBuild;
  final DialogParent context;
  final ApplicationServices application;

  public UpdateController(int runningBuild, @NotNull DialogParent context, @NotNull Executor backgroundExecutor) {
    this.runningBuild = runningBuild;
    this.context = context;
    this.application = new ApplicationServices(backgroundExecutor);
  }

  /**
   * The manual check: a newer build is reported, else "No newer build found." or the error dialog.
   */
  public void checkForUpdate(@NotNull UpdateRequest request, @NotNull UpdateListener listener, @NotNull DialogParent parent) {
    application.getBackgroundExecutor().execute(new UpdateCheckTask(this, request, listener, parent));
  }
}
