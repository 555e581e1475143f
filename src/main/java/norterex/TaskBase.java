package norterex;

/**
 * A task whose work is runAction; run runs it.
 */
public abstract class TaskBase implements Runnable {

    protected abstract void runAction();

    @Override
    public void run() {
        runAction();
    }
}
