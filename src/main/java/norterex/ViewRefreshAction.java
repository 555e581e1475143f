package norterex;

/**
 * Runs host.update with false.
 */
class ViewRefreshAction extends TaskBase {
    final DiffHost host;

    ViewRefreshAction(DiffHost host1) {
        this.host = host1;
        super();
    }

    @Override
    protected void runAction() {
        host.update(false);
    }
}
