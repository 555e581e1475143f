package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hosting provider state of the current repository for pull requests. Its providers are the
 * hosting-provider settings matched against the repository's remotes; its source is the list of
 * active providers, whose pull requests a {@link PullRequestLoader} reads into the repository's
 * {@link GitHubPullRequestModel}.
 */
public class PullRequestHostingProvider extends HostingProviderBase {
  private static final StatusIcons ICONS = new StatusIcons();

  private final RefreshHandler ownerHandler;
  private final ClientFactory clientFactory = new ClientFactory();
  private final int pageLimit;
  private volatile @Nullable RepositoryNode currentRoot;
  private final Map<RepositoryKey, Object> resolvedSources = new HashMap<>();
  private final Map<RepositoryKey, Object> loadedSources = new HashMap<>();
  private final Map<RepositoryKey, GitHubPullRequestModel> models = new HashMap<>();

  /**
   * The owner handler refreshes the owner before the providers reload after a provider choice;
   * the page limit caps the pull requests read per hosting repository.
   */
  public PullRequestHostingProvider(
      @NotNull AppContext context, @NotNull PreferencesOpener preferences, @NotNull RefreshHandler ownerHandler, int pageLimit) {
    super(context, preferences, true);
    this.ownerHandler = ownerHandler;
    this.pageLimit = pageLimit;
  }

  /**
   * Makes the repository the current one (null for none) and loads it when its source changed.
   * Must be called on the user interface thread.
   */
  public void setCurrentRoot(@Nullable RepositoryNode root) {
    this.currentRoot = root;
    this.reloadFor(root);
  }

  public synchronized @Nullable GitHubPullRequestModel getModel(@NotNull RepositoryKey repository) {
    return models.get(repository);
  }

  @Override
  protected @Nullable ProviderLoader createLoader(
      @NotNull RepositoryNode current,
      boolean manual,
      @Nullable Set targets,
      @NotNull Object source,
      @NotNull AppContext context) {
    return new PullRequestLoader(this, current, (List<ProviderConfig>) source, clientFactory, pageLimit);
  }

  @Override
  protected @Nullable RepositoryNode getCurrentRoot() {
    return currentRoot;
  }

  /**
   * Whether the source is the one last loaded for the repository.
   */
  @Override
  protected synchronized boolean matchesSource(Object source, RepositoryKey repository) {
    return source.equals(loadedSources.get(repository));
  }

  @Override
  protected @NotNull SourceDescription createInfo(Object source) {
    String names = ((List<ProviderConfig>) source).stream()
        .map((config) -> config.getDefinition().getDisplayName())
        .distinct()
        .collect(Collectors.joining(", "));
    return new SourceDescription(names, "pull requests");
  }

  @Override
  protected @NotNull StatusIcons getStatusIcons(Object source) {
    return ICONS;
  }

  /**
   * The active providers of the repository, or null when there are none. An unchanged list is
   * handed back as the same object.
   */
  @Override
  protected synchronized Object resolveSource(@NotNull RepositoryNode current) {
    List<ProviderConfig> active = collect(current, true);
    if (active.isEmpty()) {
      resolvedSources.remove(current.getKey());
      return null;
    }
    Object previous = resolvedSources.get(current.getKey());
    if (active.equals(previous)) {
      return previous;
    }
    resolvedSources.put(current.getKey(), active);
    return active;
  }

  /**
   * The choice changed: the current repository is loaded again even when its source looks the
   * same.
   */
  @Override
  protected synchronized void onSourceChanged() {
    RepositoryNode root = currentRoot;
    if (root != null) {
      loadedSources.remove(root.getKey());
    }
  }

  @Override
  protected @NotNull List loadProviders(boolean activeOnly) {
    RepositoryNode root = currentRoot;
    return root != null ? collect(root, activeOnly) : new ArrayList();
  }

  @Override
  protected RefreshHandler getOwnerHandler() {
    return ownerHandler;
  }

  /**
   * Stores what a loader read: the model, created for the first provider's server, reads the
   * repository's pull refs, then the pull requests and comments of the remotes go through a
   * {@link GitHubPullRequestCollector} into it, and the source counts as loaded.
   */
  void storePullRequests(@NotNull RepositoryNode current, @NotNull List<ProviderConfig> source, @NotNull List<HostingRepository> remotes,
      @NotNull Set<PullRequestEntry> entries, @NotNull Set<CommentEntry> comments) throws LoadException {
    ProviderDefinition provider = source.getFirst().getDefinition();
    HostingServer server = new HostingServer(provider.getKind(), provider.getApiUrl());
    GitHubPullRequestModel model;
    synchronized (this) {
      model = models.get(current.getKey());
      if (model == null || !model.getHost().equals(server)) {
        model = new GitHubPullRequestModel(server, new RepositoryRef(new LocalRepository(current.getKey().getPath())), new HostingContext());
        models.put(current.getKey(), model);
      }
      loadedSources.put(current.getKey(), source);
    }
    try {
      model.refreshPullRequests(new RefStore(current.getRepository()), new ObjectResolver(current.getRepository()));
      // The provider shows no pull request list of its own; pages follow the model as its listener.
      new GitHubPullRequestCollector(model, (state, closed, drafts, search) -> {})
          .collect(remotes, entries, comments, new ClientEnvironmentFactory(), new TargetIndex("HEAD"));
    } catch (RefReadException | ClientSetupException | CredentialsException | ConfigException | ApiException e) {
      throw new LoadException(e.getMessage(), e);
    }
  }

  private List<ProviderConfig> collect(RepositoryNode root, boolean activeOnly) {
    try {
      return ProviderConfig.collect(context, root.getRepository(), activeOnly);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
