/*
 * Runs one provider load in the background and checks the volatile cancelled flag before starting,
 * after publishing the loader, and before each status write and the callback. A cancel from
 * another thread therefore stops any further effects. The owner is flagged as loading for the
 * whole run and cleared in a finally block, and a created loader is always disposed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One background load of a hosting provider: creates the loader, runs it, stores its status in the
 * provider and runs the callback. A cancelled task stores nothing and runs no callback.
 */
public class LoadTask implements Runnable, Cancelable {
  private final HostingProviderBase owner;
  private final RepositoryNode current;
  private final boolean manual;
  private final Object source;
  private final @Nullable Runnable callback;
  private volatile boolean cancelled;
  private volatile @Nullable ProviderLoader loader;

  LoadTask(@NotNull HostingProviderBase owner, @NotNull RepositoryNode current, boolean manual, @NotNull Object source, @Nullable Runnable callback) {
    this.owner = owner;
    this.current = current;
    this.manual = manual;
    this.source = source;
    this.callback = callback;
  }

  @Override
  public void cancel() {
    cancelled = true;
    ProviderLoader running = loader;
    if (running != null) {
      running.cancel();
    }
  }

  @Override
  public void run() {
    if (cancelled) {
      return;
    }
    owner.setLoading(true);
    try {
      ProviderLoader created = owner.createLoader(current, manual, null, source, owner.context);
      if (created != null) {
        // The loader is published before cancelled is checked again. A cancel that ran earlier saw
        // a null loader and is caught by this check, and a later cancel reaches the loader itself.
        loader = created;
        if (cancelled) {
          created.cancel();
        }
        try {
          created.load(ProgressSink.NONE, SubscriptionCallback.NONE);
          if (!cancelled) {
            owner.setStatus(null, false, created.isPartialRead(), null);
          }
        } catch (LoadException e) {
          if (!cancelled) {
            owner.setStatus(e.getMessage(), false, false, null);
          }
        } finally {
          created.dispose();
        }
      }
    } finally {
      owner.setLoading(false);
    }
    // The callback runs after loading is cleared and is skipped on cancel, even when the load
    // finished.
    if (callback != null && !cancelled) {
      callback.run();
    }
  }
}
