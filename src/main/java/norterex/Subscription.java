package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A source of change notifications for a repository.
 */
public interface Subscription {

    void subscribe(@NotNull Runnable listener);
}
