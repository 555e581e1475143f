package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting command that reads the open pull requests of each remote spec with
 * {@link GitHubApiClient}, through the provider assigned to that spec.
 */
public class PullRequestRefreshTask extends RefreshTaskBase {
  private final Map<RemoteSpec, ProviderDefinition> providers;
  private final int pageLimit;
  private final Map<RemoteSpec, List<PullRequestInfo>> results;
  private final Map<RemoteSpec, List<CommentInfo>> comments;

  /**
   * The pull requests read for each spec are put into results, their comments into comments.
   */
  public PullRequestRefreshTask(
      @NotNull RepositoryNode context,
      @NotNull Map<RemoteSpec, ProviderDefinition> providers,
      int pageLimit,
      @NotNull Map<RemoteSpec, List<PullRequestInfo>> results,
      @NotNull Map<RemoteSpec, List<CommentInfo>> comments,
      @NotNull HostingRefresher notifier,
      @NotNull TaskMonitor monitor) {
    super(context, providers.keySet(), notifier, monitor);
    this.providers = providers;
    this.pageLimit = pageLimit;
    this.results = results;
    this.comments = comments;
  }

  @Override
  protected void refreshOne(
      @NotNull RepositoryNode context,
      @NotNull RemoteSpec spec,
      @NotNull ClientEnvironment env,
      @NotNull CommandContext commandContext,
      @NotNull ProgressCallback progressCallback,
      @NotNull Refresher notifier,
      @NotNull ProgressMonitor progressMonitor,
      @NotNull SubscriptionCallback subscriptionCallback,
      @NotNull TaskMonitor monitor) throws IOException, CommandException {
    ProviderDefinition provider = providers.get(spec);
    if (provider.getKind() != HostingKind.github) {
      throw new ClientCommandException(new ClientException("No pull request client for " + provider.getKind() + " provider " + provider.getName() + "."));
    }

    monitor.setTaskName("Reading pull requests of " + spec.getName() + " from " + provider.getName());
    boolean[] failed = {false};
    GitHubApiClient client = new GitHubApiClient(
        provider.getApiUrl(),
        provider.getToken(),
        null,
        null,
        null,
        null,
        new TlsConfig(null, null),
        () -> null,
        () -> null,
        progressCallback::onProgress,
        () -> failed[0] = true,
        Runnable::run);
    HostingRepository repository = spec.getRepository();
    List<CommentInfo> read = new ArrayList<>();
    // Reading the repository first reports a missing repository or a failed connection, which the
    // paged search below would only end silently on.
    client.getRepository(repository.getOwner(), repository.getName(), UrlKind.HTTPS);
    List<PullRequestInfo> pullRequests = client.searchPullRequests(
        new RepositoryId(repository.getOwner(), repository.getName()),
        List.of("OPEN"),
        Map.of(),
        (info) -> false,
        pageLimit,
        (nodeId, prComments) -> read.addAll(prComments));
    if (failed[0]) {
      throw new IOException("Reading the pull requests of " + spec.getName() + " failed.");
    }

    results.put(spec, pullRequests);
    comments.put(spec, read);
    notifier.refresh(spec);
  }
}
