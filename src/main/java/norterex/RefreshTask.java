/*
 * Refresh task whose run step reloads the host.
 */
package norterex;

class RefreshTask extends RefreshTaskBase {
    final DiffHost host;

    RefreshTask(DiffHost host, TaskOwner owner1) {
        this.host = host;
        super(owner1);
    }

    @Override
    protected void runTask() {
        host.reload();
    }
}
