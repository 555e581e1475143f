package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the items of one hosting source. Cancelling makes a running load stop early.
 */
public interface ProviderLoader extends Cancelable {
  void load(@NotNull ProgressSink progress, @NotNull SubscriptionCallback subscriptions) throws LoadException;

  /**
   * Whether the last load stopped at the page limit before all items were read.
   */
  boolean isPartialRead();

  void dispose();
}
