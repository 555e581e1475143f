/*
 * Wraps an ActionRunner as a task whose action step runs it.
 */
package norterex;

class ActionTask extends TaskBase {
    final ActionRunner action;

    ActionTask(DiffHost host, ActionRunner action) {
        this.action = action;
        super();
    }

    @Override
    protected void runAction() {
        action.run();
    }
}
