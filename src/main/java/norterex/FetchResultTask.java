/*
 * Handles a dialog result after a build fetch. It may reset the request to DEFAULT mode, then runs
 * the update check on the background executor for the fetched build, with no build details in the
 * callback.
 */
package norterex;

import java.util.concurrent.Executor;

class FetchResultTask extends PendingTask {
    final boolean reportOnSuccess;
    final DialogResult result;
    final BuildFetchResult fetchResult;
    final UpdateDialogHandler owner;

    FetchResultTask(UpdateDialogHandler owner, boolean reportOnSuccess, DialogResult result, BuildFetchResult fetchResult) {
      this.owner = owner;
      this.reportOnSuccess = reportOnSuccess;
      this.result = result;
      this.fetchResult = fetchResult;
    }

    @Override
    protected void runTask() {
      // The mode is reset only when reportOnSuccess is set and the dialog was confirmed.
      if (reportOnSuccess && result.isConfirmed()) {
        owner.request.setMode(UpdateMode.DEFAULT);
      }
      Executor buildExecutor = owner.controller.application.getBackgroundExecutor();
      BuildFetchResult fetchResult2 = fetchResult;
      UpdateRequest request = owner.request;
      UpdateListener listener = owner.listener;
      DialogParent parent = owner.parent;
      buildExecutor.execute(() -> {
        // The fetch result must carry a build; Assertions.notNull guards that before it is set on
        // the updater.
        owner.controller.updater.setBuild(Assertions.notNull(fetchResult2.getBuild()));
        owner.controller.updater.check(true, request.getChannel(), listener, new UpdateCallback(owner.controller.context, null), parent);
      });
    }
  }
