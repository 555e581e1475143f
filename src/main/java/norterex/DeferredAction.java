package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * A step handed to an executor to run later. Scheduling first resets the state the step shows
 * while it waits.
 */
public abstract class DeferredAction implements Runnable {
    private volatile boolean pending;

    protected abstract void execute();

    /**
     * Called when the step is scheduled; marks it as pending.
     */
    protected void resetState() {
        this.pending = true;
    }

    public final void schedule(@NotNull Executor executor) {
        this.resetState();
        executor.execute(this);
    }

    @Override
    public final void run() {
        try {
            this.execute();
        } finally {
            this.pending = false;
        }
    }

    public final boolean isPending() {
        return this.pending;
    }
}
