package norterex;

/**
 * A thread that runs a task and waits for it, for instance the SWT event thread through
 * {@code display::syncExec}.
 */
@FunctionalInterface
public interface ThreadContext {
    void syncExec(Runnable runnable);
}
