/*
 * Builds a temporary JGit repository whose commits all share one empty tree, with refs under
 * refs/pulls/<remote>/<number> marking pull request commits, and starts a local GitHub API server
 * from fixed JSON data with a GitHubApiClient pointed at it. One test loads those refs into a
 * model, stores the model per repository and page, and pushes selections, comments and filters
 * through it, checking marks, page nodes and how often the page executor runs. Another creates a
 * pull request and comment on the server and changes its title through the page, first with the
 * server running and then with it stopped. The rest check how duplicate entries from two remotes
 * merge and how entries of an unlisted remote are dropped.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.lib.TreeFormatter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import github.GitHubStandIn;

class PullRequestModelTest {
    /**
     * Server data with one viewer, one user and one repository that lists that user as
     * collaborator; ORIGIN below names the same repository.
     */
    private static final String DATA = "{\"viewer\":\"alice\",\"users\":[{\"login\":\"alice\",\"name\":\"Alice\"}],"
            + "\"repositories\":[{\"owner\":\"alice\",\"name\":\"demo\",\"collaborators\":[\"alice\"]}]}";
    private static final HostingRepository ORIGIN = new HostingRepository("alice", "demo");
    /**
     * A second remote with a different owner, used for duplicate merging and for entries of a
     * remote left out of the remote list.
     */
    private static final HostingRepository UPSTREAM = new HostingRepository("bob", "demo");

    private Git git;
    private Repository repo;
    private LocalRepository local;
    /**
     * a is the root commit, b and c each have a as parent, and m merges a and c.
     */
    private ObjectId a, b, c, m;
    private GitHubStandIn standIn;
    private GitHubApiClient client;
    private HostingServer server;
    /**
     * Counts the tasks the page hands to its executor, so a test can check how many refreshes a
     * sequence of model changes triggers.
     */
    private final AtomicInteger pageRuns = new AtomicInteger();
    /**
     * Holds the work the HistoryViewer posts, so a test can run it at a chosen moment with
     * removeFirst.
     */
    private final List<Runnable> viewerQueue = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        Path dir = Files.createTempDirectory("prmodel");
        git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call();
        repo = git.getRepository();
        StoredConfig config = repo.getConfig();
        config.setString("user", null, "name", "Tester");
        // Saved so the model can read the user name Tester from the repository config.
        config.save();
        a = commit("base");
        c = commit("feature", a);
        b = commit("first", a);
        // m has two parents, a first and c second, which the loader reports as base and head.
        m = commit("merge", a, c);
        ref("refs/heads/main", b);
        ref("refs/pulls/origin/1", b);
        ref("refs/pulls/origin/2", m);
        ref("refs/pulls/upstream/3", a);
        ref("refs/pulls/origin/bad", a);
        local = new LocalRepository(dir);
        standIn = GitHubStandIn.start(0, DATA);
        // Most optional arguments are null, and the client runs its background work on the common
        // ForkJoinPool.
        client = new GitHubApiClient(standIn.apiUrl(), "token", null, null, null, null, new TlsConfig(null, null),
                () -> null, () -> null, null, null, ForkJoinPool.commonPool());
        server = new HostingServer(HostingKind.github, standIn.apiUrl());
    }

    @AfterEach
    void tearDown() {
        if (standIn != null) {
            standIn.stop();
        }
        git.close();
    }

    /**
     * Each commit gets the empty tree and the given parents, and the inserter is flushed before
     * returning, so the repository can read the new commit.
     */
    private ObjectId commit(String message, ObjectId... parents) throws Exception {
        try (ObjectInserter inserter = repo.newObjectInserter()) {
            CommitBuilder builder = new CommitBuilder();
            builder.setTreeId(inserter.insert(new TreeFormatter()));
            builder.setParentIds(parents);
            builder.setAuthor(new PersonIdent("T", "t@example.org"));
            builder.setCommitter(new PersonIdent("T", "t@example.org"));
            builder.setMessage(message);
            ObjectId id = inserter.insert(builder);
            inserter.flush();
            return id;
        }
    }

    private void ref(String name, ObjectId id) throws Exception {
        RefUpdate update = repo.updateRef(name);
        update.setNewObjectId(id);
        // forceUpdate writes the ref even when the change is not a fast-forward.
        update.forceUpdate();
    }

    private GitHubPullRequestPage page() {
        // Runs each task inline and counts it, so page work has finished before the next
        // assertion.
        Executor pageExecutor = r -> {
            pageRuns.incrementAndGet();
            r.run();
        };
        // viewerQueue::add keeps the viewer's posted work in the list instead of running it.
        HistoryViewer viewer = new HistoryViewer(null, repo, new HostingContext(), new ClientEnvironmentFactory(), viewerQueue::add);
        // The second executor, Runnable::run, runs its tasks at once on the calling thread.
        return new GitHubPullRequestPage(new HostingSite(client), new PullRequestPageContext(viewer, pageExecutor, Runnable::run),
                new ActionOptions(), new RepositoryRef(local));
    }

    private static PullRequestEntry entry(HostingRepository remote, long number, PullRequestDirection direction) {
        PullRequestId id = new PullRequestId(new RepositoryId("alice", "demo"), number);
        // Every entry refers to the same repository id; only the number, remote and direction
        // vary, and the title is "Title " followed by the number.
        return new PullRequestEntry(new PullRequest(id, "PR_" + number, remote, "Title " + number, "https://github.example/alice/demo", null), direction);
    }

    private static CommentEntry comment(HostingRepository remote, long number, long pullRequest, PullRequestStatus status) {
        // The comment number also forms its id after "C_", and the comment is tied to the given
        // pull request number.
        return new CommentEntry(remote, "C_" + number, number, new PullRequestId(new RepositoryId("alice", "demo"), pullRequest), status, "text " + number, null);
    }

    @Test
    void loadsRefsSelectsCommentsFiltersAndStores() throws Exception {
        Map refs = AbstractPullRequestModel.loadPullRequests(new RefStore(repo), new ObjectResolver(repo));
        // Refs are keyed by commit, and a, b and m each carry a pull request ref.
        assertEquals(Set.of(new CommitId(a), new CommitId(b), new CommitId(m)), refs.keySet());
        // For m, the remote comes from the ref path and the number from its last segment; the
        // first parent a becomes the base and the second parent c the head, while b, with one
        // parent, has no base.
        PullRequestRef merge = (PullRequestRef) refs.get(new CommitId(m));
        assertEquals("origin", merge.getName());
        assertEquals(2L, merge.getKey());
        assertEquals(new CommitId(a), merge.getBase());
        assertEquals(new CommitId(c), merge.getHead());
        assertNull(((PullRequestRef) refs.get(new CommitId(b))).getBase());

        GitHubPullRequestModel model = new GitHubPullRequestModel(server, new RepositoryRef(local), new HostingContext());
        model.refreshPullRequests(new RefStore(repo), new ObjectResolver(repo));
        GitHubPullRequestPage page = page();
        PullRequestModelStore store = new PullRequestModelStore();
        // Models are stored per repository and page, and storing null later removes the entry.
        store.storeModel(local, page, model);
        assertSame(model, store.findModel(local, page));
        SelectedPullRequestMark selected = new SelectedPullRequestMark();
        SelectedPullRequestMark other = new SelectedPullRequestMark();
        other.setUrl(RemoteUrl.parse("https://github.example/bob/demo"));
        // The marks are attached to b and a, and other already carries a URL for a different
        // owner.
        model.setMark(new CommitId(b), selected);
        model.setMark(new CommitId(a), other);

        PullRequestEntry first = entry(ORIGIN, 1, PullRequestDirection.out);
        PullRequestEntry second = entry(ORIGIN, 2, PullRequestDirection.in);
        // Selecting pull requests 1, whose ref is at b, and 2 sets the URL of the mark on b and
        // clears the mark on a, whose pull request is not selected.
        model.setSelection(Set.of(first, second), false, new ClientEnvironmentFactory());
        assertEquals("https://github.example/alice/demo", String.valueOf(selected.getUrl()));
        assertNull(other.getUrl());
        assertEquals("Tester", model.getClientState().getUserName());
        // Nodes are named "#" plus number plus title, and come out in the order 1, 2 even though
        // the selection is an unordered set.
        assertEquals(List.of("#1 Title 1", "#2 Title 2"), page.getNodes().stream().map(PageNode::getName).toList());
        // b maps to selected pull request 1, while a maps to nothing because pull request 3 is not
        // selected.
        assertSame(first, AbstractPullRequestModel.findPullRequest(new CommitId(b), model));
        assertNull(AbstractPullRequestModel.findPullRequest(new CommitId(a), model));
        // The ref found for pull request 2 targets the merge commit m.
        assertEquals(new CommitId(m), AbstractPullRequestModel.findPullRequestRef(second, model).getTarget());
        // Setting the same selection again does not run the page executor, so the count stays at
        // 1.
        model.setSelection(Set.of(first, second), false, new ClientEnvironmentFactory());
        assertEquals(1, pageRuns.get());

        // Numbers 11 and 10 are created out of order, and the comments on b are expected back with
        // early first.
        CommentEntry late = comment(ORIGIN, 11, 1, PullRequestStatus.open);
        CommentEntry early = comment(ORIGIN, 10, 1, PullRequestStatus.open);
        Set comments = Set.of(late, early, comment(ORIGIN, 12, 2, PullRequestStatus.merged));
        model.updateComments(comments, model.getPullRequestMap(), true, false, new TargetIndex("HEAD"));
        // The repeated identical update must not duplicate the comments on b.
        model.updateComments(comments, model.getPullRequestMap(), true, false, new TargetIndex("HEAD"));
        // The open comments on pull request 1 and the merged comment on pull request 2 give an
        // open snapshot.
        assertEquals(PullRequestStatus.open, model.getStatusSnapshot());
        assertEquals(List.of(early, late), model.getCommentsByRef().get(new CommitId(b)));
        model.setSearchText("fix");
        model.setStateFilter("open");
        model.setStateFilter("open");
        // The count rises by only three over two identical comment updates, one search text and
        // two identical state filters, so not every call runs the page executor.
        assertEquals(4, pageRuns.get());
        AtomicReference<String> shown = new AtomicReference<>();
        // refresh hands state, closed flag, drafts flag and search text to the callback, which
        // joins them into "openfalsefalsefix".
        new GitHubPullRequestCollector(model, (state, closed, drafts, search) -> shown.set(state + closed + drafts + search)).refresh();
        assertEquals("openfalsefalsefix", shown.get());

        store.storeModel(local, page, null);
        assertNull(store.findModel(local, page));
    }

    @Test
    void titleChangeThenNodeRefreshThroughStandIn() throws Exception {
        RepositoryInfo repository = client.getRepository("alice", "demo", UrlKind.HTTPS);
        // Creates a pull request from feature into main on the server, then posts a comment with
        // body Old on it.
        PullRequestInfo created = client.createPullRequest("Fix", repository.getNodeId(), "main", "feature", null, false, null);
        CommentInfo posted = client.addPullRequestIssueComment(repository.getId(), created, created.getNodeId(), "Old");
        GitHubPullRequestPage page = page();
        CommentEntry comment = CommentEntry.from(ORIGIN, posted);
        PullRequest pullRequest = PullRequest.from(created, ORIGIN);

        // changeTitle shows the new title at once as a temporary title tied to the comment, while
        // the server update waits in the viewer queue.
        page.changeTitle(comment, pullRequest, "New", "menu");
        assertEquals("New", page.getTemporaryTitle().getTitle());
        assertEquals(posted.getNodeId(), page.getTemporaryTitle().getCommentId());
        // Running the queued work updates the comment on the server and clears the temporary
        // title.
        viewerQueue.removeFirst().run();
        assertNull(page.getTemporaryTitle());
        List<String> bodies = new ArrayList<>();
        // The server now lists one issue comment, and its body is the new title.
        client.listIssueComments(repository.getNodeId(), null, (id, read) -> read.forEach(info -> bodies.add(info.getBody())));
        assertEquals(List.of("New"), bodies);

        GitHubPullRequestModel model = new GitHubPullRequestModel(server, new RepositoryRef(local), new HostingContext());
        new PullRequestModelStore().storeModel(local, page, model);
        model.setSelection(Set.of(new PullRequestEntry(pullRequest, PullRequestDirection.out)), false, new ClientEnvironmentFactory());
        PageGroupNode node = page.getNodes().getFirst();
        // Refreshing the group node loads its children from the server and records the node as
        // refreshed.
        page.refreshNode(node);
        assertEquals(List.of("#" + created.getId().getNumber() + " Fix"), ((List<PageNode>) node.getChildren()).stream().map(PageNode::getName).toList());
        assertEquals(List.of(node), page.getRefreshedNodes());

        // With the server stopped, the same steps fail: the temporary title stays, the node gets
        // an error but keeps its one child from before, and the refresh is still recorded.
        standIn.stop();
        standIn = null;
        page.changeTitle(comment, pullRequest, "Newer", "menu");
        viewerQueue.removeFirst().run();
        assertEquals("Newer", page.getTemporaryTitle().getTitle());
        page.refreshNode(node);
        assertNotNull(node.getError());
        assertEquals(1, node.getChildren().size());
        assertEquals(List.of(node, node), page.getRefreshedNodes());
    }

    @Test
    void mergeDuplicatesInBothOrders() {
        // The remote order passed to mergeDuplicates is origin first, then upstream.
        List remotes = List.of(ORIGIN, UPSTREAM);
        PullRequestEntry out = entry(ORIGIN, 5, PullRequestDirection.out);
        PullRequestEntry in = entry(UPSTREAM, 5, PullRequestDirection.in);
        KeyedSets outFirst = new KeyedSets();
        outFirst.put(ORIGIN, out);
        outFirst.put(UPSTREAM, in);
        // An out entry on origin and an in entry on upstream for the same number merge into the
        // upstream entry with direction inout, whichever is put first.
        assertEquals(Set.of(in.withDirection(PullRequestDirection.inout)),
                PullRequestCollector.mergeDuplicates(outFirst, remotes, GitHubPullRequestCollector.MERGE_DIRECTION));
        KeyedSets inFirst = new KeyedSets();
        inFirst.put(UPSTREAM, in);
        inFirst.put(ORIGIN, out);
        assertEquals(Set.of(in.withDirection(PullRequestDirection.inout)),
                PullRequestCollector.mergeDuplicates(inFirst, remotes, GitHubPullRequestCollector.MERGE_DIRECTION));
        KeyedSets sameDirection = new KeyedSets();
        sameDirection.put(UPSTREAM, in);
        sameDirection.put(ORIGIN, entry(ORIGIN, 5, PullRequestDirection.in));
        // With both directions in, nothing is merged into inout, and only the upstream entry
        // remains.
        assertEquals(Set.of(in), PullRequestCollector.mergeDuplicates(sameDirection, remotes, GitHubPullRequestCollector.MERGE_DIRECTION));
    }

    @Test
    void collectDropsItemsOfObsoleteRemote() throws Exception {
        GitHubPullRequestModel model = new GitHubPullRequestModel(server, new RepositoryRef(local), new HostingContext());
        model.refreshPullRequests(new RefStore(repo), new ObjectResolver(repo));
        PullRequestEntry kept = entry(ORIGIN, 1, PullRequestDirection.out);
        CommentEntry keptComment = comment(ORIGIN, 10, 1, PullRequestStatus.closed);
        // Only origin is passed as a remote, so the upstream entry and its comment are dropped
        // from the result and from the model's selection.
        Set result = new GitHubPullRequestCollector(model, (state, closed, drafts, search) -> { })
                .collect(List.of(ORIGIN), Set.of(kept, entry(UPSTREAM, 2, PullRequestDirection.in)),
                        Set.of(keptComment, comment(UPSTREAM, 20, 2, PullRequestStatus.open)), new ClientEnvironmentFactory(), new TargetIndex("HEAD"));
        assertEquals(Set.of(kept), result);
        assertEquals(Set.of(kept), model.getSelectedPullRequests());
        assertEquals(Set.of(keptComment), model.getSelectedComments());
        // The status comes from the kept comment alone, which is closed.
        assertEquals(PullRequestStatus.closed, model.getStatusSnapshot());
    }
}
