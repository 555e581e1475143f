/*
 * Command that refreshes hosting data for one repository across a set of remote specs. The specs
 * are copied and sorted by name at construction. execute walks them with a MonitoredIterator,
 * opening a client environment for each spec and handing it to the subclass's refreshOne. Specs
 * reported through the Refresher are added to the original targets, and the whole set goes to the
 * HostingRefresher when the loop ends, whether it completes or fails.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefreshTaskBase implements HostingCommand {
  private final RepositoryNode repository;
  /**
   * Sorted copy of the given specs; it fixes the order in which they are refreshed.
   */
  private final List targets;
  private final HostingRefresher refreshTarget;
  private final TaskMonitor monitor;

  protected abstract void refreshOne(
      @NotNull RepositoryNode context,
      @NotNull RemoteSpec spec,
      @NotNull ClientEnvironment env,
      @NotNull CommandContext commandContext,
      @NotNull ProgressCallback progressCallback,
      @NotNull Refresher notifier,
      @NotNull ProgressMonitor progressMonitor,
      @NotNull SubscriptionCallback subscriptionCallback,
      @NotNull TaskMonitor monitor) throws IOException, CommandException;

  protected RefreshTaskBase(
      @NotNull RepositoryNode context,
      @NotNull RemoteSpec spec,
      @NotNull HostingRefresher notifier,
      @NotNull TaskMonitor monitor) {
    // Delegates with a single-element collection, so the checks below run only after the other
    // constructor has finished.
    this(context, Collections.singleton(spec), notifier, monitor);
    if (context == null) {
      throwNullArgument(0);
    }

    if (spec == null) {
      throwNullArgument(1);
    }

    if (notifier == null) {
      throwNullArgument(2);
    }

    if (monitor == null) {
      throwNullArgument(3);
    }
  }

  protected RefreshTaskBase(
      @NotNull RepositoryNode context,
      @NotNull Collection specs,
      @NotNull HostingRefresher notifier,
      @NotNull TaskMonitor monitor) {
    if (context == null) {
      throwNullArgument(4);
    }

    if (specs == null) {
      throwNullArgument(5);
    }

    if (notifier == null) {
      throwNullArgument(6);
    }

    if (monitor == null) {
      throwNullArgument(7);
    }

    this.repository = context;
    this.targets = new ArrayList(specs);
    this.refreshTarget = notifier;
    this.monitor = monitor;
    this.targets.sort(
        (Comparator<RemoteSpec>) (left, right) -> {
          return CompareUtil.compare(left.getName(), right.getName());
        });
  }

  @Override
  public final @NotNull Set getRepositoryIds() {
    // The command claims only the path of its own repository.
    Set ids = Collections.singleton(this.repository.getKey().getPath());
    if (ids == null) {
      throwNullArgument(8);
    }

    return ids;
  }

  @Override
  public final @Nullable CommandResult execute(
      @NotNull ClientFactory clientFactory,
      @NotNull CommandContext commandContext,
      @NotNull ProgressCallback progressCallback,
      @NotNull ProgressMonitor progressMonitor,
      @NotNull SubscriptionCallback subscriptionCallback) throws CommandException {
    if (clientFactory == null) {
      throwNullArgument(9);
    }

    if (commandContext == null) {
      throwNullArgument(10);
    }

    if (progressCallback == null) {
      throwNullArgument(11);
    }

    if (progressMonitor == null) {
      throwNullArgument(12);
    }

    if (subscriptionCallback == null) {
      throwNullArgument(13);
    }

    // Starts with every target, so the final notification covers all specs even if refreshOne
    // reports none or fails partway.
    HashSet modified = new HashSet(this.targets);

    try {
      MonitoredIterator specIterator = new MonitoredIterator(this.targets, progressMonitor);

      while (specIterator.hasNext()) {
        RemoteSpec spec = (RemoteSpec) specIterator.next();

        // Each spec gets its own environment, which is closed when refreshOne returns or throws.
        try (ClientEnvironment env = clientFactory.createClientEnvironment(
                this.repository.getKey())) {
          // The Refresher lambda adds every spec that refreshOne reports to modified.
          this.refreshOne(
              this.repository,
              spec,
              env,
              commandContext,
              progressCallback,
              (target) -> modified.add(target),
              progressMonitor,
              subscriptionCallback,
              this.monitor);
        } catch (ClientException e) {
          throw new ClientCommandException(e);
        } catch (IOException e) {
          throw new CommandException(e);
        }
      }
    } finally {
      // Runs even on failure, so the notifier still receives the full set gathered so far.
      this.refreshTarget.refreshNow(modified);
    }

    return null;
  }

  /**
   * Only index 8 is a return-value check, raising IllegalStateException; the other indexes name a
   * parameter position, and index 12, for example, reports argument 3.
   */
  private static void throwNullArgument(int index) {
    String template =
        switch (index) {
          case 8 -> "@NotNull method must not return null";
          default -> "Argument %s for @NotNull parameter must not be null";
        };
    Object[] args =
        new Object[
            switch (index) {
              case 8 -> 0;
              default -> 1;
            }];
    switch (index) {
      case 1:
      case 5:
      case 10:
        args[0] = "1";
        break;
      case 2:
      case 6:
      case 11:
        args[0] = "2";
        break;
      case 3:
      case 7:
      case 12:
        args[0] = "3";
        break;
      case 8:
        break;
      case 13:
        args[0] = "4";
        break;
      default:
        args[0] = "0";
    }

    String message = String.format(template, args);
    RuntimeException exception;
    switch (index) {
      case 8:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
    }

    throw exception;
  }
}
