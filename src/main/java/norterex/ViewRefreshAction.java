/*
 * Task whose action step updates the host, passing false.
 */
package norterex;

class ViewRefreshAction extends TaskBase {
    final DiffHost host;

    ViewRefreshAction(DiffHost host) {
        this.host = host;
        super();
    }

    @Override
    protected void runAction() {
        host.update(false);
    }
}
