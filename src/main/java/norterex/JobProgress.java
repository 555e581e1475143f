package norterex;

/**
 * Progress of a background job, which a caller may cancel from another thread.
 */
public class JobProgress {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
