/*
 * Handles a dialog result for a known build. It may first put the request back to DEFAULT mode,
 * then runs the update check for that build on the application's background executor, using the
 * build's details and the owner's dialog parent.
 */
package norterex;

import java.util.concurrent.Executor;

class BuildResultTask extends PendingTask {
    final boolean reportOnSuccess;
    final DialogResult result;
    final BuildVersion build;
    final BuildDetails details;
    final UpdateDialogHandler owner;

    BuildResultTask(UpdateDialogHandler owner, boolean reportOnSuccess, DialogResult result, BuildVersion build, BuildDetails details) {
      this.owner = owner;
      this.reportOnSuccess = reportOnSuccess;
      this.result = result;
      this.build = build;
      this.details = details;
    }

    @Override
    protected void runTask() {
      // The mode is reset only when reportOnSuccess is set and the dialog was confirmed.
      if (reportOnSuccess && result.isConfirmed()) {
        owner.request.setMode(UpdateMode.DEFAULT);
      }
      Executor buildExecutor = owner.controller.application.getBackgroundExecutor();
      // The owner's request, listener and parent are read into locals now, when the job is
      // scheduled, rather than when the background job runs.
      BuildVersion build2 = build;
      UpdateRequest request = owner.request;
      UpdateListener listener = owner.listener;
      BuildDetails details2 = details;
      DialogParent parent = owner.parent;
      buildExecutor.execute(() -> {
        owner.controller.updater.setBuild(build2);
        owner.controller.updater.check(true, request.getChannel(), listener, new UpdateCallback(owner.controller.context, details2.getDetails()), parent);
      });
    }
  }
