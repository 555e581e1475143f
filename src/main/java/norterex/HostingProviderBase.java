/*
 * Tracks hosting-provider state for the displayed repository and drives background loading of its
 * data. Calls such as refreshProviders and onRepositoryChanged go through loadRepository on the UI
 * thread. That method reloads the active provider list, stops when there is no provider or an
 * ambiguous choice, and otherwise queues a LoadTask in a per-path TaskQueue held in refreshers.
 * Loaders report back through setLoading and setStatus, which fire the update listeners so
 * getStatusIcon and getStatusMessage can be re-read. buildMenu and selectProvider let the user
 * pick among conflicting providers, rewrite assignments and schedule a fresh refresh. Every field
 * write happens under this object's monitor.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.syntevo.norterex.AppIcons;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostingProviderBase implements RepositoryStateProvider, RepositoryChangeListener {
  /**
   * Maps a repository path to the TaskQueue that runs its LoadTasks. startLoad creates entries on
   * first use; invalidate and clearRefreshers remove and cancel them, while runLoader cancels
   * without removing.
   */
  private final Map refreshers = new HashMap();
  /**
   * Fired only from resolveSourceFor, when the repository or the resolved source changes.
   */
  private final ListenerList changeListeners = new ListenerList();
  /**
   * Fired on every state change: source switches, loading count, status, override message and
   * provider-count changes.
   */
  private final ListenerList updateListeners = new ListenerList();
  final AppContext context;
  private final PreferencesOpener preferences;
  /**
   * When false, resolveSourceFor never resolves a source, so startLoad never queues a load.
   */
  private final boolean useCache;
  /**
   * Last repository and source settled by resolveSourceFor; the repository is compared by PathKey
   * and the source by reference identity.
   */
  private @Nullable RepositoryKey currentRepository;
  private @Nullable Object currentSource;
  /**
   * Active provider configurations from the last updateProviders call; starts empty, so no choice
   * is needed before the first load.
   */
  private @NotNull List providers;
  /**
   * Nesting counter maintained by setLoading; loading is reported while it is above zero.
   */
  private int loadingCount;
  /**
   * Status from the last setStatus call; these fields set the precedence used by getStatusIcon and
   * getStatusMessage.
   */
  private @Nullable String errorMessage;
  private @Nullable String staleMessage;
  private boolean partialRead;
  private boolean commentsPartial;
  /**
   * Once a source exists, this text wins over every other status text in getStatusMessage.
   */
  private @Nullable String overrideMessage;

  protected abstract @Nullable ProviderLoader createLoader(
      @NotNull RepositoryNode current,
      boolean manual,
      @Nullable Set targets,
      @NotNull Object source,
      @NotNull AppContext context);

  protected abstract @Nullable RepositoryNode getCurrentRoot();

  /**
   * refreshIfChanged uses this to skip a reload when an existing queue already serves this source.
   */
  protected abstract boolean matchesSource(Object source, RepositoryKey repository);

  protected abstract @NotNull SourceDescription createInfo(Object source);

  protected abstract @NotNull StatusIcons getStatusIcons(Object source);

  /**
   * Called from resolveSourceFor and from refreshIfChanged, both while this object's monitor is
   * held.
   */
  protected abstract Object resolveSource(@NotNull RepositoryNode current);

  /**
   * Invoked first in scheduleRefresh, before the owner handler's refresh runs on the executor.
   */
  protected abstract void onSourceChanged();

  /**
   * activeOnly true feeds the assignment decisions; false lists every configured provider for
   * buildMenu. buildMenu calls removeIf on the result, so the returned list must be mutable.
   */
  protected abstract @NotNull List loadProviders(boolean activeOnly);

  protected abstract RefreshHandler getOwnerHandler();

  /**
   * Null arguments raise IllegalArgumentException through throwNullArgument before any field is
   * set.
   */
  protected HostingProviderBase(
      @NotNull AppContext context, @NotNull PreferencesOpener preferences, boolean useCache) {
    if (context == null) {
      throwNullArgument(0);
    }
    if (preferences == null) {
      throwNullArgument(1);
    }

    this.context = context;
    this.preferences = preferences;
    this.useCache = useCache;
    this.providers = List.of();
  }

  /**
   * The answer comes from shared state rather than the given repository: true when a source is
   * resolved or the cached providers need a choice.
   */
  @Override
  public final synchronized boolean hasAvailableProviders(@NotNull RepositoryKey repository) {
    if (repository == null) {
      throwNullArgument(2);
    }

    return this.currentSource != null || needsProviderChoice(this.providers);
  }

  @Override
  public final void addChangeListener(@NotNull StateListener listener) {
    if (listener == null) {
      throwNullArgument(3);
    }

    this.changeListeners.add(listener);
  }

  /**
   * Forces a refresh only when the changed repository's path matches the displayed root's path
   * under PathKey comparison. Changes to other repositories, or calls made with no root shown, are
   * ignored.
   */
  @Override
  public final void onRepositoryChanged(@NotNull RepositoryKey repository) {
    if (repository == null) {
      throwNullArgument(4);
    }

    RepositoryNode current = this.getCurrentRoot();
    if (current == null) {
      return;
    }

    RepositoryKey currentRepository = current.getKey();
    if (!PathKey.equal(new PathKey(repository.getPath()), new PathKey(currentRepository.getPath()))) {
      return;
    }

    this.refreshProviders(true, null);
  }

  /**
   * Cancels every queue and empties the map, so the next startLoad creates fresh queues.
   */
  public final void clearRefreshers() {
    synchronized (this) {
      Iterator keyIterator = this.refreshers.keySet().iterator();

      while (keyIterator.hasNext()) {
        Path key = (Path) keyIterator.next();
        TaskQueue queue = (TaskQueue) this.refreshers.get(key);
        queue.cancel();
      }

      this.refreshers.clear();
    }
  }

  public final void addUpdateListener(@NotNull StateListener listener) {
    if (listener == null) {
      throwNullArgument(5);
    }

    this.updateListeners.add(listener);
  }

  /**
   * Runs a loader synchronously on the calling thread after cancelling the background queue for
   * the same path. Unlike invalidate, the queue stays in the map.
   */
  final void runLoader(RepositoryNode current, @NotNull ProviderLoader loader) {
    if (loader == null) {
      throwNullArgument(6);
    }

    Path key = current.getKey().getPath();

    synchronized (this) {
      Cancelable ref = (Cancelable) this.refreshers.get(key);
      if (ref != null) {
        ref.cancel();
      }
    }

    try {
      // No progress or subscription reporting. A LoadException is rethrown as
      // LoadRuntimeException, and the loader is disposed in every case.
      loader.load(ProgressSink.NONE, SubscriptionCallback.NONE);
    } catch (LoadException e) {
      throw new LoadRuntimeException(e);
    } finally {
      loader.dispose();
    }
  }

  /**
   * Drops and cancels the queue for path, and a later startLoad recreates it. resolveSourceFor
   * calls this when the source disappears.
   */
  public final synchronized void invalidate(Path path) {
    Cancelable ref = (Cancelable) this.refreshers.remove(path);
    if (ref != null) {
      ref.cancel();
    }
  }

  /**
   * Does nothing without a displayed root. The callback reaches the LoadTask only if loading
   * starts; when loadRepository returns early, it is dropped.
   */
  public final void refreshProviders(boolean force, @Nullable Runnable callback) {
    RepositoryNode current = this.getCurrentRoot();
    if (current == null) {
      return;
    }

    this.loadRepository(current, force, callback);
  }

  /**
   * Computed from a fresh active-provider list, not from the cached providers field.
   */
  final synchronized Cardinality getProviderCardinality() {
    return countCardinality(this.loadProviders(true));
  }

  /**
   * Precedence: ambiguous choice, no source, error, partial data (items or comments), stale
   * warning, then the default icon.
   */
  final synchronized @Nullable Image getStatusIcon() {
    if (needsProviderChoice(this.providers)) {
      return AppIcons.getAmbiguousIcon();
    }

    StatusIcons sourceInfo = this.currentSource != null ? this.getStatusIcons(this.currentSource) : null;

    if (sourceInfo == null) {
      return AppIcons.getDisabledIcon();
    } else if (this.errorMessage != null) {
      return sourceInfo.getErrorIcon();
    } else if (!this.partialRead && !this.commentsPartial) {
      return this.staleMessage != null ? sourceInfo.getWarningIcon() : sourceInfo.getDefaultIcon();
    } else {
      return sourceInfo.getPartialIcon();
    }
  }

  /**
   * Follows the same order as getStatusIcon, with two differences: once a source exists, an
   * override message comes first, and partial items are reported before partial comments.
   */
  final synchronized @NotNull String getStatusMessage() {
    if (needsProviderChoice(this.providers)) {
      return "Select a hosting provider";
    } else if (this.currentSource == null) {
      return "";
    } else if (this.overrideMessage != null) {
      String override = this.overrideMessage;
      if (override == null) {
        throwNullArgument(7);
      }

      return override;
    } else if (this.errorMessage != null) {
      String error = this.errorMessage;
      if (error == null) {
        throwNullArgument(8);
      }

      return error;
    } else if (this.partialRead) {
      String partial =
          "Not all "
              + this.createInfo(this.currentSource).getItemsName()
              + " have been read. Consider to increase the page limit in the Preferences, section Low-Level Properties.";
      if (partial == null) {
        throwNullArgument(9);
      }

      return partial;
    } else if (this.commentsPartial) {
      return "Not all comments have been read. Consider to increase the page limit in the Preferences, section Low-Level Properties.";
    } else if (this.staleMessage != null) {
      String stale = this.staleMessage;
      if (stale == null) {
        throwNullArgument(10);
      }

      return stale;
    } else {
      String result =
          "Refresh information from " + this.createInfo(this.currentSource).getDisplayName() + ".";
      if (result == null) {
        throwNullArgument(11);
      }

      return result;
    }
  }

  /**
   * Fills the provider-choice menu. With forSource set, both lists keep only providers that have a
   * remote entry with that remote's exact URL, and the items then select without force.
   */
  public final void buildMenu(@Nullable GitRemote forSource, ItemListBuilder builder) {
    List<ProviderConfig> allProviders = this.loadProviders(false);
    List<ProviderConfig> activeProviders = this.loadProviders(true);
    if (forSource != null) {
      activeProviders.removeIf(
          (o) -> {
            return o.getRemoteEntries().stream()
                .noneMatch(
                    (p) -> {
                      return p.getRemote().getUrl().equals(forSource.getUrl());
                    });
          });
      allProviders.removeIf(
          (o) -> {
            return o.getRemoteEntries().stream()
                .noneMatch(
                    (p) -> {
                      return p.getRemote().getUrl().equals(forSource.getUrl());
                    });
          });
    }

    // isFull becomes each item's forceRefresh, so choices from the full menu take the forced path
    // in selectProvider.
    boolean isFull = forSource == null;
    Map<HostingKind, List<ProviderConfig>> activeProvidersByType =
        activeProviders.stream()
            .collect(Collectors.groupingBy((o) -> {
              return o.getKind();
            }));
    Set allKinds =
            allProviders.stream()
                .map((o) -> {
                  return o.getKind();
                })
                .collect(Collectors.toSet());
    boolean hasMultipleKinds = allKinds.size() > 1;
    // Equal sizes mean no configured provider is inactive. Example: with two configured providers,
    // both active, a 'No Providers' header is added. Otherwise, more than one distinct provider id
    // among all providers adds 'Multiple Providers'.
    boolean isNoProviderConflict = activeProviders.size() == allProviders.size();
    boolean isMultipleProviders = activeProviders.size() > 1;
    Set providerIds =
            allProviders.stream()
                .map(
                    (o) -> {
                      return o.getAssignment().getProvider().getId();
                    })
                .collect(Collectors.toSet());
    boolean hasMultipleProviders = providerIds.size() > 1;
    // Header items are added as conflicts, so flush always emits the menu when a header is
    // present.
    if (isNoProviderConflict && isMultipleProviders) {
      builder.addItem(ProviderItem.noProviders(this), true);
    } else if (hasMultipleProviders) {
      builder.addItem(ProviderItem.multipleProviders(this), true);
    }

    // Kinds are sorted by natural order. Each kind gets a separator followed by its providers
    // sorted by name.
    List sortedKinds =
        activeProvidersByType.keySet().stream()
            .sorted(Comparator.comparing((t) -> {
              return t;
            }))
            .toList();
    Iterator kindIterator = sortedKinds.iterator();

    while (true) {
      while (kindIterator.hasNext()) {
        HostingKind type = (HostingKind) kindIterator.next();
        builder.addSeparator();
        Set seen = new HashSet();
        List providers =
            activeProvidersByType.get(type).stream()
                .sorted(
                    Comparator.comparing(
                        (o) -> {
                          return o.getAssignment().getProvider().getName();
                        }))
                .toList();
        Iterator providerIterator = providers.iterator();

        while (providerIterator.hasNext()) {
          ProviderConfig provider = (ProviderConfig) providerIterator.next();
          // The last two terms are true only when neither header item was added above. Such an
          // item is disabled, and addItem receives !isConflict, so every enabled item makes flush
          // emit.
          boolean isConflict =
              allProviders.stream()
                      .anyMatch(
                          (elem) -> {
                            return elem.getAssignment()
                                .getProvider()
                                .getId()
                                .equals(provider.getAssignment().getProvider().getId());
                          })
                  && !hasMultipleProviders
                  && (!isNoProviderConflict || !isMultipleProviders);
          // A provider id can occur on several remotes; only its first configuration within each
          // kind is listed.
          if (seen.add(provider.getAssignment().getProvider().getId())) {
            builder.addItem(
                new ProviderItem(
                    this,
                    isConflict,
                    hasMultipleKinds && !isNoProviderConflict,
                    provider,
                    isFull),
                !isConflict);
          }
        }
      }

      // The outer loop runs once; flush decides whether anything reaches the subclass.
      builder.flush();
      return;
    }
  }

  final synchronized boolean isLoading() {
    return this.loadingCount > 0;
  }

  /**
   * Calls must pair true with a later false; the assertion catches an unmatched false. Listeners
   * are notified after the monitor is released.
   */
  void setLoading(boolean isLoading) {
    synchronized (this) {
      if (isLoading) {
        ++this.loadingCount;
      } else {
        Assertions.check(this.loadingCount > 0);
        --this.loadingCount;
      }
    }

    this.notifyChanged();
  }

  /**
   * Replaces all four status fields together, so passing nulls and false clears an earlier error
   * or warning. The comments flag comes before the partial-read flag in the argument order.
   */
  public final void setStatus(
      @Nullable String errorMessage,
      boolean commentsPartial,
      boolean partialRead,
      @Nullable String staleMessage) {
    synchronized (this) {
      this.errorMessage = errorMessage;
      this.partialRead = partialRead;
      this.commentsPartial = commentsPartial;
      this.staleMessage = staleMessage;
    }

    this.notifyChanged();
  }

  /**
   * Settles the source for current first, so refreshIfChanged compares against it, then loads
   * without force unless a queue already covers the path.
   */
  protected final void reloadFor(@Nullable RepositoryNode current) {
    this.resolveSourceFor(current);
    this.refreshIfChanged(current, false);
  }

  /**
   * True whenever the cached active providers are ambiguous (One or Many). This is the same test
   * as needsProviderChoice.
   */
  public boolean hasSelection() {
    return countCardinality(this.providers) != Cardinality.None;
  }

  /**
   * Must run on the UI thread. Without force, it only assigns the chosen provider to its remote
   * entries. With force, it rewrites assignments for every remote spec among the active providers.
   */
  public void selectProvider(@NotNull ProviderConfig provider, boolean isForce) {
    if (provider == null) {
      throwNullArgument(12);
    }

    UiThread.checkThread();
    if (!isForce) {
      ProviderAssignments.assign(this.context, provider.getRemoteEntries(), provider.getAssignment());
      this.scheduleRefresh();
    } else {
      List<ProviderConfig> activeProviders = this.loadProviders(true);
      List<ProviderConfig> toApply = new ArrayList<>();
      List<ProviderConfig> toRemove = new ArrayList<>();
      HostingKind chosenType = provider.getKind();
      // Each remote spec is handled separately: at most one provider of the chosen kind is kept
      // per spec, preferring the one with the chosen id.
      Map<RemoteSpec, List<ProviderConfig>> activeProvidersByRoot =
          activeProviders.stream()
              .collect(Collectors.groupingBy((o) -> {
                return o.getAssignment().getSpec();
              }));

      for (RemoteSpec root : activeProvidersByRoot.keySet()) {
        List<ProviderConfig> rootProviders = activeProvidersByRoot.get(root);
        // the provider matching the chosen one sorts last, so reversing puts it first
        Iterator<ProviderConfig> it =
            rootProviders.stream()
                .filter((o) -> {
                  return chosenType.equals(o.getKind());
                })
                .sorted(
                    Comparator.comparing(
                        (o) -> {
                          return o.getAssignment()
                              .getProvider()
                              .getId()
                              .equals(provider.getAssignment().getProvider().getId());
                        }))
                .toList()
                .reversed()
                .iterator();
        if (it.hasNext()) {
          toApply.add(it.next());
        }

        // toApply accumulates across specs, so a provider id kept for an earlier spec is not
        // removed from later specs.
        for (ProviderConfig candidate : rootProviders) {
          if (!toApply.stream()
              .anyMatch(
                  (o) -> {
                    return o.getAssignment()
                        .getProvider()
                        .getId()
                        .equals(candidate.getAssignment().getProvider().getId());
                  })) {
            toRemove.add(candidate);
          }
        }
      }

      // All unassignments run before any assignment. A refresh is scheduled only if either list is
      // non-empty.
      for (ProviderConfig remove : toRemove) {
        ProviderAssignments.unassign(this.context, remove);
      }

      for (ProviderConfig apply : toApply) {
        ProviderAssignments.assign(this.context, apply.getRemoteEntries(), apply.getAssignment());
      }

      if (toRemove.size() > 0 || toApply.size() > 0) {
        this.scheduleRefresh();
      }
    }
  }

  /**
   * Skips loading when the path already has a queue and either the resolved source matches the
   * repository or the queue is busy. Otherwise the load goes through loadRepository.
   */
  private void refreshIfChanged(@Nullable RepositoryNode current, boolean force) {
    if (current == null) {
      return;
    }

    synchronized (this) {
      Object source = this.resolveSource(current);
      if (source != null) {
        RepositoryKey id = current.getKey();
        Path key = id.getPath();
        TaskQueue ref = (TaskQueue) this.refreshers.get(key);
        if (ref != null
            && (this.matchesSource(source, id)
                || ref.isBusy())) {
          return;
        }
      }
    }

    this.loadRepository(current, force, null);
  }

  /**
   * loadProviders runs outside the monitor. Listeners hear only of size changes, so swapping to an
   * equally sized list is silent.
   */
  private void updateProviders() {
    List newProviders = this.loadProviders(true);
    int oldSize = this.providers.size();
    synchronized (this) {
      this.providers = newProviders;
    }
    if (newProviders.size() != oldSize) {
      this.notifyChanged();
    }
  }

  /**
   * The owner handler's refresh runs on the context executor. Afterwards a forced provider refresh
   * is posted to the UI thread; its callback opens the hosting-providers preferences page, also on
   * the UI thread.
   */
  private void scheduleRefresh() {
    this.onSourceChanged();
    RefreshHandler refresher = this.getOwnerHandler();
    this.context
        .getExecutor()
        .execute(
            () -> {
              refresher.refresh();
              UiThread.invokeLater(
                  () -> {
                    this.refreshProviders(
                        true,
                        () -> {
                          UiThread.invokeLater(
                              () -> {
                                this.preferences.open("settings.preferences.hostingProviders");
                              },
                              this);
                        });
                  },
                  this);
            });
  }

  /**
   * UI thread only. Returns without loading when there is no active provider or the choice is
   * ambiguous, which leaves the status asking for a selection.
   */
  private void loadRepository(
      @NotNull RepositoryNode current, boolean force, @Nullable Runnable callback) {
    if (current == null) {
      throwNullArgument(13);
    }

    UiThread.checkThread();
    this.updateProviders();
    if (this.providers.isEmpty()) {
      return;
    }

    boolean choiceNeeded = needsProviderChoice(this.providers);
    if (choiceNeeded) {
      return;
    }

    this.startLoad(current, force, callback);
  }

  /**
   * Resolves the source again. A null source, meaning caching is off, the network is offline or
   * resolveSource gave null, queues nothing.
   */
  private void startLoad(
      @NotNull RepositoryNode current, boolean force, @Nullable Runnable callback) {
    if (current == null) {
      throwNullArgument(14);
    }

    Path key = current.getKey().getPath();
    Object source = this.resolveSourceFor(current);
    if (source == null) {
      return;
    }

    LoadTask refresher =
        new LoadTask(this, current, force, source, callback);
    // One queue per path is created on first use and reused, so all loads for a repository are
    // submitted to the same queue.
    synchronized (this) {
      if (this.refreshers.get(key) == null) {
        this.refreshers.put(key, new TaskQueue(this.context.getExecutor()));
      }

      ((TaskQueue) this.refreshers.get(key)).submit(refresher);
    }
  }

  private void setOverrideMessage(@Nullable String message) {
    synchronized (this) {
      this.overrideMessage = message;
    }

    this.notifyChanged();
  }

  /**
   * The source is resolved only with caching enabled, a non-null node and an online network;
   * otherwise it is null. Nothing fires when the path and the source object are unchanged. On a
   * change, both listener lists fire while this monitor is held, and a vanished source invalidates
   * the path's queue.
   */
  private synchronized @Nullable Object resolveSourceFor(
      @Nullable RepositoryNode current) {
    RepositoryKey id = current != null ? current.getKey() : null;
    Object source = null;
    if (this.useCache && current != null && this.context.getNetworkState().isOnline()) {
      source = this.resolveSource(current);
    }

    if (PathKey.equal(id, this.currentRepository)
        && source == this.currentSource) {
      return source;
    } else {
      this.currentRepository = id;
      this.currentSource = source;
      if (source == null && id != null) {
        this.invalidate(id.getPath());
      }

      this.changeListeners.fire(this);
      this.updateListeners.fire(this);
      return source;
    }
  }

  private void notifyChanged() {
    this.updateListeners.fire(this);
  }

  /**
   * True for One or Many. None means every remote spec has at most one provider and at most one
   * kind is active.
   */
  private static boolean needsProviderChoice(List providers) {
    return countCardinality(providers) != Cardinality.None;
  }

  // counts remotes with more than one provider and the distinct provider kinds
  private static Cardinality countCardinality(List<ProviderConfig> list) {
    int ambiguousRemotes =
        list.stream()
            .collect(Collectors.groupingBy((o) -> {
              return o.getAssignment().getSpec();
            }))
            .values().stream().filter((o) -> {
              return o.size() > 1;
            }).toList().size();
    int distinctProviderTypes =
                list.stream()
                    .map((o) -> {
                      return o.getKind();
                    })
                    .collect(Collectors.toSet())
                    .size();
    // Example: two configurations on one spec give One. Two specs, each with one configuration of
    // different kinds, give Many. An empty list gives None.
    switch (ambiguousRemotes) {
      case 0:
        switch (distinctProviderTypes) {
          case 0:
          case 1:
            return Cardinality.None;
          default:
            return Cardinality.Many;
        }
      case 1:
        return Cardinality.One;
      default:
        return Cardinality.Many;
    }
  }

  private static void throwNullArgument(int index) {
    String template =
        switch (index) {
          case 7, 8, 9, 10, 11 -> "@NotNull method must not return null";
          default -> "Argument %s for @NotNull parameter must not be null";
        };
    Object[] args =
        new Object[
            switch (index) {
              case 7, 8, 9, 10, 11 -> 0;
              default -> 1;
            }];
    switch (index) {
      case 1:
      case 6:
        args[0] = "1";
        break;
      case 2:
        args[0] = "0";
        break;
      case 3:
        args[0] = "0";
        break;
      case 4:
        args[0] = "0";
        break;
      case 5:
        args[0] = "0";
        break;
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        break;
      default:
        args[0] = "0";
    }

    String message = String.format(template, args);
    RuntimeException exception;
    switch (index) {
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
    }

    throw exception;
  }
}
