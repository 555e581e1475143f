package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work run off the event thread.
 */
public interface BackgroundJob {
    String getName();

    void run(@NotNull JobProgress progress);
}
