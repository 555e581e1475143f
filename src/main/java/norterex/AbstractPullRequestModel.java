/*
 * Holds the pull-request and comment state shown by one page: pull requests read from hosting refs
 * and keyed by their target commit, the chosen pull requests and comments, display filters, and a
 * status built by subclasses. Each setter compares the new values with the stored ones under the
 * object's monitor. It returns early when nothing changed; otherwise it stores the values and,
 * after releasing the lock, notifies the single attached page. Subclasses supply the comment map
 * and the status through the two abstract builders, which updateComments calls before locking. A
 * selection change also updates the URLs of the selection marks returned by getMarks.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractPullRequestModel extends AbstractMarkModel {
    private static final Logger log = LoggerFactory.getLogger("norterex.hosting");

    private final HostingServer host;
    private final RepositoryRef repository;
    private final HostingContext context;
    private AbstractPullRequestPage listener;
    /**
     * Keyed by each ref's resolved target commit, as built by loadPullRequests; an empty immutable
     * map until refreshPullRequests replaces it.
     */
    private Map pullRequestsByRef;
    private Set selectedPullRequests;
    private ClientState clientState;
    private Set selectedComments;
    private Map commentsByRef;
    /**
     * Set to true by the first setSelection call that changes something; nothing in this class
     * resets it.
     */
    private boolean loaded;

    private boolean showResolved;
    private boolean showClosed;
    private boolean showDrafts;
    private @Nullable String stateFilter;
    private @Nullable String searchText;

    private PullRequestStatus status;

    /**
     * Turns every parsable pull-request ref into a PullRequestRef keyed by the commit the ref
     * resolves to. Refs whose name or id cannot be parsed are skipped with a debug log. A failure
     * while reading refs propagates as RefReadException.
     */
    public static @NotNull Map loadPullRequests(@NotNull RefStore references, @NotNull ObjectResolver objectResolver) throws RefReadException {
        Map result = new HashMap();
        for (GitRef reference : (List<GitRef>) HostingRefs.findRefs("pulls", references)) {
            String name = PullRequestRef.parseName(reference);
            Long id = PullRequestRef.parseId(reference);
            if (name == null || id == null) {
                log.debug("Invalid pull-request ref '" + reference.getName() + "'.");
                continue;
            }
            CommitId target = references.resolve(reference);
            CommitInfo object = objectResolver.parseCommit(target);
            CommitId base = null;
            CommitId head = target;
            List parents = object.getParents();
            // A two-parent commit is read as a merge of head into base: for parents [p0, p1], base
            // is p0 and head is p1. Any other parent count leaves base null and head equal to the
            // ref's target.
            if (parents.size() == 2) {
                head = (CommitId) parents.get(1);
                base = (CommitId) parents.getFirst();
            }
            // Two refs that resolve to the same commit share a key, so the later one replaces the
            // earlier entry.
            result.put(target, new PullRequestRef(name, id, target, reference, object, base, head));
        }
        return result;
    }

    /**
     * Null-tolerant entry point for callers that may have no model yet; a null model yields null.
     */
    public static @Nullable PullRequestEntry findPullRequest(@NotNull CommitId target, @Nullable AbstractPullRequestModel model) {
        if (model == null) {
            return null;
        }
        return model.findPullRequest(target);
    }

    public static @Nullable PullRequestRef findPullRequestRef(PullRequestEntry pullRequest, @Nullable AbstractPullRequestModel model) {
        if (model == null) {
            return null;
        }
        return model.findPullRequestRef(pullRequest);
    }

    protected AbstractPullRequestModel(@NotNull HostingServer host, @NotNull RepositoryRef repository, @NotNull HostingContext context) {
        // Lookups see an empty map and empty selections until data arrives, so the find methods
        // return null at first.
        pullRequestsByRef = Collections.emptyMap();
        selectedPullRequests = new HashSet<>();
        selectedComments = new HashSet<>();
        this.host = host;
        this.repository = repository;
        this.context = context;
    }
    protected abstract Map buildCommentMap(@NotNull Collection comments, Map pullRequestMap, @NotNull HostingContext context);

    protected abstract PullRequestStatus buildStatus(@NotNull Collection comments, Map pullRequestMap, @NotNull LocalRepository repository, @NotNull TargetIndex targetIndex, @NotNull HostingContext context) throws ApiException;

    /**
     * Locks this model, then the existing one, and copies references rather than contents, so both
     * models then share the same selection and comment sets. The pull-request map, the listener
     * and the loaded flag are not carried over.
     */
    protected synchronized void copyFrom(AbstractPullRequestModel existing) {
        synchronized (existing) {
            this.selectedPullRequests = existing.selectedPullRequests;
            this.showDrafts = existing.showDrafts;
            this.clientState = existing.clientState;
            this.commentsByRef = existing.commentsByRef;
            this.status = existing.status;
            this.showResolved = existing.showResolved;
            this.showClosed = existing.showClosed;
            this.selectedComments = existing.selectedComments;
            this.stateFilter = existing.stateFilter;
            this.searchText = existing.searchText;
        }

    }

    public final @NotNull HostingServer getHost() {
        return this.host;
    }

    public final @NotNull RepositoryRef getRepository() {
        return this.repository;
    }

    /**
     * Read-only view of the current map; refreshPullRequests swaps in a new map, so a view taken
     * earlier keeps showing the old entries.
     */
    public final synchronized @NotNull Map getPullRequestMap() {
        return Collections.unmodifiableMap(this.pullRequestsByRef);
    }

    /**
     * Returns the stored set itself, not a copy; setSelection replaces the set instead of changing
     * it.
     */
    public final synchronized @Nullable Set getSelectedPullRequests() {
        return this.selectedPullRequests;
    }

    public final synchronized @Nullable Set getSelectedComments() {
        return this.selectedComments;
    }

    protected final synchronized @Nullable Map getCommentsByRef() {
        return this.commentsByRef;
    }

    protected final synchronized PullRequestStatus getStatusSnapshot() {
        return this.status;
    }

    public final synchronized void refreshPullRequests(@NotNull RefStore references, @NotNull ObjectResolver objectResolver) throws RefReadException {
        this.pullRequestsByRef = loadPullRequests(references, objectResolver);
    }

    /**
     * Reads the client settings into clientState first, even when the selection turns out
     * unchanged; try-with-resources closes the environment. On a change it stores a fresh HashSet,
     * so later edits to the caller's set do not reach the model, and marks the model as loaded.
     */
    public final void setSelection(@NotNull Set selection, boolean showDrafts, @NotNull ClientEnvironmentFactory environmentFactory) throws ClientSetupException, CredentialsException, ConfigException {
        try (ClientEnvironment clientEnv = environmentFactory.createClientEnvironment(this.repository.getRepository())) {
            this.clientState = ClientState.from(clientEnv.getSettings());
        }
        synchronized (this) {
            if (Objects.equals(selection, this.selectedPullRequests) && showDrafts == this.showDrafts) {
                return;
            }
            this.selectedPullRequests = new HashSet(selection);
            this.showDrafts = showDrafts;
            this.loaded = true;
        }
        // Runs after the lock is released; updateSelectionMarks takes the monitor again itself.
        this.updateSelectionMarks();
        this.notifyListener();
    }

    /**
     * Builds the comment map and the status before locking, so the subclass builders run without
     * the monitor held. If the comments and both flags equal the stored ones, the new results are
     * discarded and no listener is called.
     */
    public final void updateComments(@NotNull Collection comments, Map pullRequestMap, boolean showResolved, boolean showClosed, @NotNull TargetIndex targetIndex) throws ApiException {
        Map commentsByRef = this.buildCommentMap(comments, pullRequestMap, this.context);
        PullRequestStatus status = this.buildStatus(comments, pullRequestMap, this.repository.getRepository(), targetIndex, this.context);
        synchronized (this) {
            Set selectedComments = new HashSet(comments);
            if (Objects.equals(selectedComments, this.selectedComments) && showClosed == this.showClosed && showResolved == this.showResolved) {
                return;
            }
            this.selectedComments = selectedComments;
            this.commentsByRef = commentsByRef;
            this.showResolved = showResolved;
            this.status = status;
            this.showClosed = showClosed;
        }
        this.notifyListener();
    }

    public final synchronized boolean isLoaded() {
        return this.loaded;
    }

    public final synchronized @Nullable String getSearchText() {
        return this.searchText;
    }

    public final void setSearchText(@Nullable String searchText) {
        synchronized (this) {
            if (Objects.equals(this.searchText, searchText)) {
                return;
            }
            this.searchText = searchText;
        }

        this.notifyListener();
    }

    public final synchronized @Nullable String getStateFilter() {
        return this.stateFilter;
    }

    public final void setStateFilter(@Nullable String stateFilter) {
        synchronized (this) {
            if (Objects.equals(this.stateFilter, stateFilter)) {
                return;
            }
            this.stateFilter = stateFilter;
        }

        this.notifyListener();
    }

    public final synchronized boolean isShowResolved() {
        return this.showResolved;
    }

    public final synchronized boolean isShowClosed() {
        return this.showClosed;
    }

    public final synchronized boolean isShowDrafts() {
        return this.showDrafts;
    }

    synchronized @Nullable ClientState getClientState() {
        return this.clientState;
    }

    /**
     * Allows exactly one listener for the model's whole life; a second attach fails the assertion.
     */
    synchronized void attach(@NotNull AbstractPullRequestPage listener) {
        Assertions.isTrue(this.listener == null);
        this.listener = listener;
    }

    /**
     * Looks up the ref for the commit in pullRequestsByRef, then scans the selection for the entry
     * whose id matches that ref's key. Returns null when the commit has no ref or when no selected
     * entry matches.
     */
    protected final synchronized @Nullable PullRequestEntry findPullRequest(CommitId ref) {
        Set selection = this.selectedPullRequests;
        if (selection == null) {
            return null;
        }
        PullRequestRef pullRequestRef = (PullRequestRef) this.pullRequestsByRef.get(ref);
        if (pullRequestRef == null) {
            return null;
        }
        for (PullRequestEntry pullRequest : (Set<PullRequestEntry>) selection) {
            if (PullRequestRef.matches(pullRequest.getData().getId(), pullRequestRef.getKey())) {
                return pullRequest;
            }
        }
        return null;
    }

    /**
     * Scans all loaded refs and returns the first whose key matches the entry's id. The selection
     * is only checked for null here; it is not searched.
     */
    protected final synchronized @Nullable PullRequestRef findPullRequestRef(PullRequestEntry pullRequest) {
        if (this.selectedPullRequests == null) {
            return null;
        }
        for (PullRequestRef pullRequestRef : (Collection<PullRequestRef>) this.pullRequestsByRef.values()) {
            if (PullRequestRef.matches(pullRequest.getData().getId(), pullRequestRef.getKey())) {
                return pullRequestRef;
            }
        }
        return null;
    }

    protected final synchronized void updateSelectionMarks() {
        Map marks = this.getMarks();
        // Every selected-pull-request mark starts out as stale; the loop below removes the marks
        // of pull requests that are still selected.
        Set stale = (Set) marks.keySet().stream().map(k -> {
            Mark mark = (Mark) marks.get(k);
            return mark instanceof SelectedPullRequestMark selectedMark ? selectedMark : null;
        }).filter(Objects::nonNull).collect(Collectors.toSet());
        Iterator iterator = this.selectedPullRequests.iterator();

        while(iterator.hasNext()) {
            PullRequestEntry pullRequest = (PullRequestEntry)iterator.next();
            PullRequestRef pullRequestRef = this.findPullRequestRef(pullRequest);
            if (pullRequestRef != null) {
                // Marks are keyed by commit, so the ref's target commit finds the mark for this
                // pull request.
                Mark mark = (Mark) marks.get(pullRequestRef.getTarget());
                if (mark instanceof SelectedPullRequestMark) {
                    SelectedPullRequestMark selectedMark = (SelectedPullRequestMark)mark;
                    String baseUrl = pullRequest.getData().getBaseUrl();
                    // A missing base URL clears the mark's URL instead of leaving the old one.
                    selectedMark.setUrl(baseUrl != null ? RemoteUrl.parse(baseUrl) : null);
                    stale.remove(selectedMark);
                }
            }
        }

        // The marks left here belong to no selected pull request, so their URLs are cleared.
        stale.forEach((Consumer<SelectedPullRequestMark>) (mark) -> {
            mark.setUrl(null);
        });
    }

    /**
     * Copies the listener under the lock and calls it after the lock is released, so modelChanged
     * runs without this model's monitor held. Before attach, nothing is called.
     */
    private void notifyListener() {
        AbstractPullRequestPage listener;
        synchronized (this) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.modelChanged(this);
        }

    }

    /**
     * Flattens a group tree depth-first in pre-order: the node itself, then the flattened list of
     * each group child. Children that are not PageGroupNode are skipped. A node with no children
     * gives an immutable singleton list; any other node gives a new ArrayList.
     */
    private static List collectNodes(PageGroupNode node) {
        List children = node.getChildren();
        List result;
        if (children.isEmpty()) {
            result = Collections.singletonList(node);
        } else {
            result = new ArrayList();
            result.add(node);
            Iterator iterator = children.iterator();

            while(iterator.hasNext()) {
                PageNode child = (PageNode)iterator.next();
                if (child instanceof PageGroupNode) {
                    PageGroupNode childNode = (PageGroupNode)child;
                    result.addAll(collectNodes(childNode));
                }
            }
        }

        return result;
    }
}
