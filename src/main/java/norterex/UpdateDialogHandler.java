package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the result of the update dialog: the re-check is posted to the event loop, runs after the dialog has gone and
 * moves to the background executor.
 */
public class UpdateDialogHandler {

  final UpdateController controller;
  final UpdateRequest request;
  final UpdateListener listener;
  final DialogParent parent;

  public UpdateDialogHandler(@NotNull UpdateController controller, @NotNull UpdateRequest request, @NotNull UpdateListener listener, @NotNull DialogParent parent) {
    this.controller = controller;
    this.request = request;
    this.listener = listener;
    this.parent = parent;
  }

  /**
   * The dialog offered the given build.
   */
  public void onBuildDialogClosed(boolean reportOnSuccess, @NotNull DialogResult result, @NotNull BuildVersion build, @NotNull BuildDetails details) {
    parent.getDisplay().asyncExec(new BuildResultTask(this, reportOnSuccess, result, build, details));
  }

  /**
   * The dialog showed a fetch result that carries a build.
   */
  public void onFetchDialogClosed(boolean reportOnSuccess, @NotNull DialogResult result, @NotNull BuildFetchResult fetchResult) {
    parent.getDisplay().asyncExec(new FetchResultTask(this, reportOnSuccess, result, fetchResult));
  }
}
