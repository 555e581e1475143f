/*
 * Check callback that ignores progress and filters fetch failures: a failure saying the local
 * build is newer or identical is dropped. Any other failure is forwarded, shown as an error dialog
 * and recorded in the shared flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpdateCheckListener extends DelegatingCheckCallback {
    /**
     * One-element array shared with UpdateCheckTask, so the task can see a failure after check
     * returns.
     */
    final boolean[] failed;
    final UpdateCheckTask owner;

    UpdateCheckListener(UpdateCheckTask updateCheckTask, CheckCallback callback, boolean[] failed) {
      super(callback);
      this.owner = updateCheckTask;
      this.failed = failed;
    }

    @Override
    public void onProgress(@NotNull String message, int progress, int total) {
    }

    @Override
    public void onFetchFailed(@NotNull FetchStatus reason, @NotNull String message, @NotNull String details) {
      boolean localBuildUpToDate = reason == FetchStatus.LOCAL_BUILD_MORE_RECENT || reason == FetchStatus.LOCAL_BUILD_IDENTICAL;
      if (!localBuildUpToDate) {
        super.onFetchFailed(reason, message, details);
        Dialogs.showError("qUpdateCheckLatestBuildFetchFailed", Product.getName(), message, details, false, owner.parent, true, new DialogAction[0]);
        failed[0] = true;
      }
    }
  }
