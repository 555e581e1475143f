/*
 * Contract for work run against a hosting server: it names the repository ids it concerns and runs
 * with a client factory, context, progress reporting and a subscription callback, returning a
 * result that may be null or throwing CommandException.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command run against a hosting server for some repositories.
 */
public interface HostingCommand {
  @NotNull Set getRepositoryIds();

  @Nullable CommandResult execute(
      @NotNull ClientFactory clientFactory,
      @NotNull CommandContext commandContext,
      @NotNull ProgressCallback progressCallback,
      @NotNull ProgressMonitor progressMonitor,
      @NotNull SubscriptionCallback subscriptionCallback) throws CommandException;
}
