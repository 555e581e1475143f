/*
 * A Runnable whose final run delegates to runTask, and whose toString returns the description, so
 * anything printing the task shows that text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A background task with a description.
 */
public abstract class NamedTask implements Runnable {
    private final String description;

    protected NamedTask(@NotNull String description) {
        this.description = description;
    }

    protected abstract void runTask();

    @Override
    public final void run() {
        this.runTask();
    }

    @Override
    public String toString() {
        return this.description;
    }
}
