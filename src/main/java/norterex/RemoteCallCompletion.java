/*
 * After the remote calls finish, refreshes the task's single group node on the owning page for the
 * task's repository.
 */
package norterex;

import java.util.Collections;

class RemoteCallCompletion extends DeferredAction {
    final RemoteCallTask task;
    RemoteCallCompletion(RemoteCallTask task) {
        this.task = task;
    }

    @Override
    protected void execute() {
        task.owner.refreshNodes(this.task.repository.getRepository(), Collections.singletonList(this.task.node));
    }
}
