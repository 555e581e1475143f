package norterex;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the open pull requests of a repository's hosting repositories: runs
 * {@link PullRequestRefreshTask} over the remote specs of its source, then hands the pull requests
 * and comments to the provider, which files them into its pull request model.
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
    Map<RemoteSpec, List<CommentInfo>> comments = new ConcurrentHashMap<>();
    PullRequestRefreshTask task = new PullRequestRefreshTask(current, providers, pageLimit, results, comments, (targets) -> {}, (name) -> {});
    try {
      task.execute(clientFactory, new CommandContext(), progress, () -> cancelled, subscriptions);
    } catch (CommandException e) {
      throw new LoadException(e.getMessage(), e);
    }
    if (cancelled) {
      return;
    }

    List<HostingRepository> remotes = providers.keySet().stream().map(RemoteSpec::getRepository).toList();
    Set<PullRequestEntry> entries = new HashSet<>();
    Set<CommentEntry> commentEntries = new HashSet<>();
    for (Map.Entry<RemoteSpec, List<PullRequestInfo>> result : results.entrySet()) {
      HostingRepository remote = result.getKey().getRepository();
      partialRead |= result.getValue().size() >= pageLimit;
      for (PullRequestInfo info : result.getValue()) {
        // Searched in this remote, the pull request comes into it and goes out of its head's
        // repository; the collector drops that side when it is no remote and merges both into one.
        entries.add(new PullRequestEntry(PullRequest.from(info, remote), PullRequestDirection.in));
        RepositoryId head = info.getSourceAnchor().getRepositoryId();
        if (head != null) {
          entries.add(new PullRequestEntry(PullRequest.from(info, new HostingRepository(head.getOwner(), head.getName())), PullRequestDirection.out));
        }
      }
      for (CommentInfo comment : comments.get(result.getKey())) {
        commentEntries.add(CommentEntry.from(remote, comment));
      }
    }
    owner.storePullRequests(current, source, remotes, entries, commentEntries);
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
