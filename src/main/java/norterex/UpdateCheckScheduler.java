package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The scheduled check: after a delay on the event thread, the check moves to the executor and runs without dialogs
 * for its messages.
 */
public class UpdateCheckScheduler {

  final UpdateController controller;
  final UpdateRequest request;
  final UpdateListener listener;
  final Executor executor;

  public UpdateCheckScheduler(@NotNull UpdateController controller, @NotNull UpdateRequest request, @NotNull UpdateListener listener, @NotNull Executor executor) {
    this.controller = controller;
    this.request = request;
    this.listener = listener;
    this.executor = executor;
  }

  /**
   * Called on the event thread.
   */
  public void schedule(int delayMillis, @NotNull BuildVersion build, @NotNull BuildDetails info) {
    controller.context.getDisplay().timerExec(delayMillis, new BuildInfoTask(this, build, info));
  }
}
