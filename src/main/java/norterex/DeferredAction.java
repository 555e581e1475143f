package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * A step handed to an executor to run later. Scheduling first resets the state the step shows
 * while it waits.
 */
public abstract class DeferredAction implements Runnable {
    protected abstract void execute();

    /**
     * Called when the step is scheduled, before it waits; this level shows nothing.
     */
    protected void resetState() {
    }

    public final void schedule(@NotNull Executor executor) {
        this.resetState();
        executor.execute(this);
    }

    @Override
    public final void run() {
        this.execute();
    }
}
