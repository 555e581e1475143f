package norterex;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the open pull requests of a repository's hosting repositories: runs
 * {@link PullRequestRefreshTask} over the remote specs of its source, then hands the pull requests
 * to the provider's pull request model.
 */
public class PullRequestLoader implements ProviderLoader {
  private final PullRequestHostingProvider owner;
  private final RepositoryNode current;
  private final List<ProviderConfig> source;
  private final ClientFactory clientFactory;
  private final int pageLimit;
  private volatile boolean cancelled;
  private boolean partialRead;

  PullRequestLoader(
      @NotNull PullRequestHostingProvider owner,
      @NotNull RepositoryNode current,
      @NotNull List<ProviderConfig> source,
      @NotNull ClientFactory clientFactory,
      int pageLimit) {
    this.owner = owner;
    this.current = current;
    this.source = source;
    this.clientFactory = clientFactory;
    this.pageLimit = pageLimit;
  }

  @Override
  public void load(@NotNull ProgressSink progress, @NotNull SubscriptionCallback subscriptions) throws LoadException {
    Map<RemoteSpec, ProviderDefinition> providers = new LinkedHashMap<>();
    for (ProviderConfig config : source) {
      providers.put(config.getAssignment().getSpec(), config.getDefinition());
    }
    Map<RemoteSpec, List<PullRequestInfo>> results = new ConcurrentHashMap<>();
    PullRequestRefreshTask task = new PullRequestRefreshTask(current, providers, pageLimit, results, (targets) -> {}, (name) -> {});
    try {
      task.execute(clientFactory, new CommandContext(), progress, () -> cancelled, subscriptions);
    } catch (CommandException e) {
      throw new LoadException(e.getMessage(), e);
    }
    if (cancelled) {
      return;
    }

    Set<PullRequestEntry> entries = new HashSet<>();
    for (Map.Entry<RemoteSpec, List<PullRequestInfo>> result : results.entrySet()) {
      partialRead |= result.getValue().size() >= pageLimit;
      for (PullRequestInfo info : result.getValue()) {
        // The pull requests were searched in this hosting repository, so they come into it; one
        // whose head lies in the same repository also goes out of it.
        boolean sameRepository = Objects.equals(info.getSourceAnchor().getRepositoryId(), info.getTargetAnchor().getRepositoryId());
        entries.add(new PullRequestEntry(PullRequest.from(info, result.getKey().getRepository()), sameRepository ? PullRequestDirection.inout : PullRequestDirection.in));
      }
    }
    owner.storePullRequests(current, source, entries);
  }

  @Override
  public boolean isPartialRead() {
    return partialRead;
  }

  @Override
  public void cancel() {
    cancelled = true;
  }

  @Override
  public void dispose() {
    cancelled = true;
  }
}
