/*
 * Runs an update check for the given build off the event thread, using a callback that wraps the
 * build's details and drops messages.
 */
package norterex;

class BuildInfoTask implements Runnable {
    final BuildVersion build;
    final BuildDetails info;
    final UpdateCheckScheduler owner;

    BuildInfoTask(UpdateCheckScheduler owner, BuildVersion build, BuildDetails info) {
      this.owner = owner;
      this.build = build;
      this.info = info;
    }

    @Override
    public void run() {
      // On the event thread the task hands itself to the owner's executor and returns instead of
      // checking there.
      if (ModeController.isEventThread()) {
        owner.executor.execute(this);
        return;
      }
      owner.controller.updater.setBuild(build);
      owner.controller.updater.check(false, owner.request.getChannel(), owner.listener, new BuildMessageListener(this, new UpdateCallback(owner.controller.context, info.getDetails())), null);
    }
  }
