/*
 * Checks for updates against the running build; when check returns false and no fetch failure was
 * reported, it tells the user they already have the latest build.
 */
package norterex;

class UpdateCheckTask implements Runnable {
    final UpdateRequest request;
    final UpdateListener listener;
    final DialogParent parent;
    final UpdateController owner;

    UpdateCheckTask(UpdateController owner, UpdateRequest request, UpdateListener listener, DialogParent parent) {
      this.owner = owner;
      this.request = request;
      this.listener = listener;
      this.parent = parent;
    }

    @Override
    public void run() {
      owner.updater.setBuild(new BuildVersion(owner.runningBuild));
      // Set by UpdateCheckListener on a real fetch failure, so the "no newer build" notice is not
      // shown after an error.
      boolean[] failed = {false};
      if (!owner.updater.check(true, request.getChannel(), listener, new UpdateCheckListener(this, new UpdateCallback(owner.context, null), failed), parent) && !failed[0]) {
        Dialogs.showInfo("qUpdateCheckNoNewerLatestBuild", Product.getName(), "No newer build found.", "You are already using the latest build.", false, parent);
      }
    }
  }
