/*
 * Tests PullRequestHostingProvider on a JGit repository under a JUnit temp directory, with remotes
 * and provider definitions written to disk by helpers and the SWT display pumped by spin until
 * background work finishes. The provider gets callbacks that record opened preference pages and
 * count owner refreshes, which tests wait on. Dialog tests queue answer timers before calling
 * ProviderSelectorPage.selectProviders, and the timers record each dialog's message, items and
 * selection. Tests that need a server start GitHubStandIn from DATA with one pull request already
 * open; tearDown stops it only if started, after shutting the executor down and closing the
 * repository.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;
import java.util.function.*;

import com.syntevo.norterex.AppIcons;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import github.GitHubStandIn;

class HostingProviderTest {
  /**
   * bob/demo has alice/demo as parent; alice carries a display name, bob does not.
   */
  private static final String DATA = "{\"viewer\":\"alice\",\"users\":[{\"login\":\"alice\",\"name\":\"Alice\"},{\"login\":\"bob\"}],\"repositories\":["
      + "{\"owner\":\"alice\",\"name\":\"demo\",\"collaborators\":[\"alice\"]},{\"owner\":\"alice\",\"name\":\"tools\",\"collaborators\":[\"alice\"]},"
      + "{\"owner\":\"bob\",\"name\":\"demo\",\"parent\":\"alice/demo\",\"collaborators\":[\"bob\"]}]}";
  @TempDir Path tmp;
  private final Display display = Display.getDefault();
  /**
   * Handed to AppContext for the provider's background work and shut down in tearDown.
   */
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private final List<String> opened = new ArrayList<>();
  private final AtomicInteger ownerRefreshes = new AtomicInteger();
  private final List<String> seen = new ArrayList<>();
  private final List<String> done = new ArrayList<>();
  private final List<String> messages = new ArrayList<>();
  private final List<MenuAction> items = new ArrayList<>();
  private Git git;
  private RepositoryNode node;
  private AppContext context;
  private PullRequestHostingProvider provider;
  private GitHubStandIn standIn;
  private PullRequestInfo first;

  @BeforeEach
  void setUp() throws Exception {
    git = Git.init().setDirectory(tmp.resolve("repo").toFile()).call();
    node = new RepositoryNode(git.getRepository());
    context = new AppContext(executor, tmp.resolve("settings"));
    // opened receives the ids of preference pages the provider opens, and ownerRefreshes counts
    // its owner refresh calls.
    provider = new PullRequestHostingProvider(context, opened::add, ownerRefreshes::incrementAndGet, 100);
  }

  @AfterEach
  void tearDown() {
    executor.shutdownNow();
    git.close();
    if (standIn != null) {
      standIn.stop();
    }
  }

  private void remotes(String host, String... ownerNames) throws Exception {
    StoredConfig config = git.getRepository().getConfig();
    for (int i = 0; i < ownerNames.length; i++) {
      config.setString("remote", i == 0 ? "origin" : "remote" + i, "url", "http://" + host + "/" + ownerNames[i] + ".git");
    }
    config.save();
  }

  /** Each provider as "kind id name [API URL]". */
  private void providers(String... defs) throws Exception {
    StringBuilder text = new StringBuilder();
    for (String def : defs) {
      String[] f = def.split(" ");
      text.append(String.join("\t", f[0], f[1], f[2], f.length > 3 ? f[3] : "http://127.0.0.1:9/" + f[1], "t\n"));
    }
    Files.createDirectories(context.getSettingsDirectory());
    Files.writeString(context.getSettingsDirectory().resolve(ProviderDefinition.FILE_NAME), text);
  }

  /**
   * Dispatches SWT events until done holds, sleeping 5 ms when idle; after 15 seconds the final
   * assertion fails the test.
   */
  private void spin(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(5);
      }
    }
    assertTrue(done.getAsBoolean());
  }

  /** The emitted menu: "-" for a separator, "!" before a disabled item's label. */
  private List<String> menu(GitRemote forSource) {
    // items is cleared first so its indices match this call; separators are not added to items, so
    // for "!No Providers", "-", "One", "Two" the item One sits at index 1.
    List<String> out = new ArrayList<>();
    items.clear();
    provider.buildMenu(forSource, new ItemListBuilder() {
      public void onSeparator() { out.add("-"); }

      public void onItem(MenuAction item) { items.add(item); out.add((item.isDisabled() ? "!" : "") + item.getLabel()); }
    });
    return out;
  }

  private ProviderConfig config(String id, int remote) {
    // Matches the definition id and the first remote's name, remote 0 meaning origin and n meaning
    // "remote" + n; no match throws.
    return ((List<ProviderConfig>) provider.loadProviders(false)).stream()
        .filter((c) -> c.getDefinition().getId().equals(id) && c.getRemoteEntries().getFirst().getRemote().getName().equals(remote == 0 ? "origin" : "remote" + remote))
        .findFirst().orElseThrow();
  }

  private GitHubApiClient gitHub(String title) throws Exception {
    standIn = GitHubStandIn.start(0, DATA);
    // Runnable::run executes each task on the calling thread.
    GitHubApiClient client = new GitHubApiClient(standIn.apiUrl(), "t", null, null, null, null, new TlsConfig(null, null), () -> null, () -> null, null, null, Runnable::run);
    // This pull request, fix into main in alice/demo, becomes number 1 and is kept in first.
    first = client.createPullRequest(title, client.getRepository("alice", "demo", UrlKind.HTTPS).getNodeId(), "main", "fix", null, false, null);
    return client;
  }

  private Set<String> loaded() {
    // A set, so assertions ignore the order of the selected pull requests.
    return Set.copyOf(provider.getModel(node.getKey()).getSelectedPullRequests().stream().map(Object::toString).toList());
  }

  @Test
  void loadsPullRequestsOfTheOnlyProvider() throws Exception {
    GitHubApiClient client = gitHub("Fix the demo");
    // A second pull request, number 2, whose head is bob's fix branch.
    client.createPullRequest("From bob", client.getRepository("alice", "demo", UrlKind.HTTPS).getNodeId(), "main", "bob:fix", null, false, null);
    // origin is alice/demo and remote1 alice/tools, both on the server's host and port.
    remotes(URI.create(standIn.apiUrl()).getAuthority(), "alice/demo", "alice/tools");
    providers("github gh Hub " + standIn.apiUrl());
    client.addPullRequestIssueComment(new RepositoryId("alice", "demo"), first, first.getNodeId(), "Looks good");
    org.eclipse.jgit.revwalk.RevCommit head = git.commit().setMessage("one").setAllowEmpty(true).call();
    org.eclipse.jgit.lib.RefUpdate pull = git.getRepository().updateRef("refs/pulls/origin/1");
    pull.setNewObjectId(head);
    pull.forceUpdate();

    provider.setCurrentRoot(node);
    // Loading runs in the background; waits for a model and for loading to end.
    spin(() -> provider.getModel(node.getKey()) != null && !provider.isLoading());
    // The repository's pull ref ties the pull request's comments to its commit.
    GitHubPullRequestModel model = provider.getModel(node.getKey());
    assertEquals(Set.of(new CommitId(head)), model.getPullRequestMap().keySet());
    assertEquals(List.of("Looks good"), ((List<CommentEntry>) model.getCommentsByRef().get(new CommitId(head))).stream().map(CommentEntry::getBody).toList());
    assertEquals(PullRequestStatus.open, model.getStatusSnapshot());
    // Same-repository head: in and out merge; bob/demo is no remote, so its out side is dropped.
    assertEquals(Set.of("inout #1 Fix the demo (alice/demo)", "in #2 From bob (alice/demo)"), loaded());
    // The status message names the single provider, Hub.
    assertEquals("Refresh information from Hub.", provider.getStatusMessage());
    // With one provider the disabled header reads "No Providers", followed by a separator and the
    // provider's name.
    assertEquals(List.of("!No Providers", "-", "Hub"), menu(null));

    // Seen through bob/demo (out) and alice/demo (in), bob's pull request ends as one inout entry.
    remotes(URI.create(standIn.apiUrl()).getAuthority(), "alice/demo", "alice/tools", "bob/demo");
    // The key is built from "repo/./", which still has to match the node, or the spin below times
    // out.
    provider.onRepositoryChanged(new RepositoryKey(tmp.resolve("repo/./")));
    spin(() -> loaded().equals(Set.of("inout #1 Fix the demo (alice/demo)", "inout #2 From bob (alice/demo)")));
    context.getNetworkState().setOnline(false);
    provider.refreshProviders(true, null);
    // Going offline and refreshing leaves no status message.
    assertEquals("", provider.getStatusMessage());
    provider.clearRefreshers();
  }

  @Test
  void statusMessagesAndIconsFollowTheirOrder() throws Exception {
    remotes("127.0.0.1:9", "alice/demo");
    provider.setCurrentRoot(node);
    // Without a definitions file there is no message and the disabled icon shows.
    assertEquals("", provider.getStatusMessage());
    assertSame(AppIcons.getDisabledIcon(), provider.getStatusIcon());

    providers("gitlab gl Lab");
    provider.refreshProviders(true, null);
    // A gitlab definition has no pull request client; the provider reports it in the background,
    // with the error icon.
    spin(() -> provider.getStatusMessage().equals("No pull request client for gitlab provider Lab."));
    StatusIcons icons = provider.getStatusIcons(provider.loadProviders(true));
    assertSame(icons.getErrorIcon(), provider.getStatusIcon());
    // The two flags pick the message prefix and icon ahead of the old message: pull requests
    // unread gives the partial icon, comments unread its own prefix, neither flag shows "Old" with
    // the warning icon, and no old message falls back to the refresh prompt with the default icon.
    provider.setStatus(null, true, true, "Old");
    assertTrue(provider.getStatusMessage().startsWith("Not all pull requests have been read."));
    assertSame(icons.getPartialIcon(), provider.getStatusIcon());
    provider.setStatus(null, true, false, "Old");
    assertTrue(provider.getStatusMessage().startsWith("Not all comments have been read."));
    provider.setStatus(null, false, false, "Old");
    assertEquals("Old", provider.getStatusMessage());
    assertSame(icons.getWarningIcon(), provider.getStatusIcon());
    provider.setStatus(null, false, false, null);
    assertEquals("Refresh information from Lab.", provider.getStatusMessage());
    assertSame(icons.getDefaultIcon(), provider.getStatusIcon());

    providers("gitlab gl Lab", "gitlab gl2 Lab2");
    // An explicit message wins over both flags.
    provider.setStatus("Failed", true, true, "Old");
    assertEquals("Failed", provider.getStatusMessage());
    provider.refreshProviders(false, null);
    // With two gitlab definitions the provider asks for a choice and shows the ambiguous icon.
    assertEquals("Select a hosting provider", provider.getStatusMessage());
    assertSame(AppIcons.getAmbiguousIcon(), provider.getStatusIcon());
  }

  @Test
  void menuHeaderConflictFlagAndSelection() throws Exception {
    remotes("127.0.0.1:9", "alice/demo", "bob/demo");
    providers("github g1 One", "github g2 Two");
    provider.setCurrentRoot(node);
    // Two github definitions for the same remotes make the cardinality Many.
    assertEquals(Cardinality.Many, provider.getProviderCardinality());
    assertEquals(List.of("!No Providers", "-", "One", "Two"), menu(null));

    // From one remote's menu: no force, only that remote is assigned.
    GitRemote origin = config("g1", 0).getRemoteEntries().getFirst().getRemote();
    menu(origin);
    // Activates the second item of origin's menu; the provider then refreshes its owner once,
    // which the spin waits for.
    items.get(1).activate();
    spin(() -> ownerRefreshes.get() == 1);
    // Afterwards origin's menu has the "Multiple Providers" header and lists only One.
    assertEquals(List.of("!Multiple Providers", "-", "One"), menu(origin));
    assertEquals(Cardinality.One, provider.getProviderCardinality());
    assertEquals("Select a hosting provider", provider.getStatusMessage());

    // With force every remote keeps one provider of the chosen kind.
    providers("github g1 One", "gitlab l1 Lab");
    provider.refreshProviders(false, null);
    assertEquals(Cardinality.One, provider.getProviderCardinality());
    // Forcing l1 onto remote1 opens the hosting providers preference page; afterwards only l1 is
    // loaded and the cardinality is None.
    provider.selectProvider(config("l1", 1), true);
    spin(() -> opened.equals(List.of("settings.preferences.hostingProviders")));
    assertEquals(Cardinality.None, provider.getProviderCardinality());
    assertEquals(List.of("l1"), ((List<ProviderConfig>) provider.loadProviders(true)).stream().map((c) -> c.getDefinition().getId()).toList());
    assertEquals("No pull request client for gitlab provider Lab.", provider.getStatusMessage());
  }

  /** Once the dialog shows: picks the label ("" keeps the selection) and confirms, or cancels (null). */
  private void answer(String dialogId, String pick) {
    // Retries every 20 ms until an undisposed shell with the given dialog id is open; each timer
    // answers one dialog and then stops. It records the dialog's second child, a Label, into
    // messages and the list items into seen, adding the current selection in brackets when pick is
    // "". A non-empty pick selects that label; null presses Cancel, anything else Confirm.
    display.timerExec(20, () -> {
      for (Shell shell : display.getShells()) {
        if (!shell.isDisposed() && dialogId.equals(shell.getData(Dialogs.ID_KEY))) {
          org.eclipse.swt.widgets.List list = find(shell, org.eclipse.swt.widgets.List.class, null);
          messages.add(((Label) shell.getChildren()[1]).getText());
          seen.add(String.join(",", list.getItems()) + ("".equals(pick) ? " [" + list.getSelection()[0] + "]" : ""));
          if (pick != null && !pick.isEmpty()) {
            list.setSelection(list.indexOf(pick));
          }
          find(shell, Button.class, pick == null ? "Cancel" : "Confirm").notifyListeners(SWT.Selection, null);
          return;
        }
      }
      answer(dialogId, pick);
    });
  }

  /**
   * Depth-first search for the first control of the type; a non-null text is compared as a
   * Button's label, so text is only passed with Button.
   */
  private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
        return type.cast(child);
      }
      T found = child instanceof Composite c ? find(c, type, text) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private List select(List<ProviderCandidate> candidates) {
    // Each chosen candidate's Runnable adds its provider id to done and completion adds
    // "complete"; a cancel adds neither.
    return ProviderSelectorPage.selectProviders(new RepositoryRef(new LocalRepository(tmp.resolve("repo"))), candidates,
        (c) -> (Runnable) () -> done.add(((ProviderCandidate) c).getProvider().getDefinition().getId()), () -> done.add("complete"), new DialogParent(null));
  }

  @Test
  void choosesKindThenProviderAndCancels() throws Exception {
    remotes("127.0.0.1:9", "alice/demo", "bob/demo");
    providers("github g1 One", "github g2 Two", "gitlab l1 Lab");
    provider.setCurrentRoot(node);
    List<ProviderCandidate> all = ((List<ProviderConfig>) provider.loadProviders(false)).stream().map(ProviderCandidate::new).toList();
    // The kind dialog lists each kind with its host; picking github leads to one provider dialog
    // per remote, both answered Two.
    answer("sgHostingKindSelector", "github (127.0.0.1)");
    answer("sgProviderSelector", "Two");
    answer("sgProviderSelector", "Two");
    List chosen = select(all);
    assertEquals(List.of("github (127.0.0.1),gitlab (127.0.0.1)", "One,Two", "One,Two"), seen);
    // The result holds g2 for origin and for remote1.
    assertEquals(Set.of(config("g2", 0), config("g2", 1)), Set.copyOf(chosen.stream().map((c) -> ((ProviderCandidate) c).getProvider()).toList()));
    assertEquals(List.of("g2", "g2", "complete"), done);

    // One kind and host: no kind dialog; the unambiguous provider is preselected.
    List<ProviderCandidate> oneKind = List.of(config("g1", 0), config("g2", 0), config("g2", 1)).stream().map(ProviderCandidate::new).toList();
    seen.clear();
    done.clear();
    answer("sgProviderSelector", "");
    // The "" answer confirms the preselected Two; only origin's g2 comes back, although three
    // candidates were offered.
    assertEquals(List.of(new ProviderCandidate(config("g2", 0))), select(oneKind));
    assertEquals(List.of("One,Two [Two]"), seen);
    assertEquals(List.of("g2", "complete"), done);

    // Two remotes on one URL: the page names the URL once.
    remotes("127.0.0.1:9", "alice/demo", "alice/demo");
    providers("github g1 One", "github g2 Two");
    answer("sgProviderSelector", "One");
    select(((List<ProviderConfig>) provider.loadProviders(false)).stream().map(ProviderCandidate::new).toList());
    assertEquals("Select which provider you want to use for connecting to remotes origin, remote1 (127.0.0.1/alice/demo).", messages.getLast());
  }

  @Test
  void cancelledChoiceSelectsNothing() throws Exception {
    remotes("127.0.0.1:9", "alice/demo");
    providers("github g1 One", "github g2 Two", "gitlab l1 Lab");
    provider.setCurrentRoot(node);
    List<ProviderCandidate> all = ((List<ProviderConfig>) provider.loadProviders(false)).stream().map(ProviderCandidate::new).toList();
    // Cancelling the kind dialog selects nothing.
    answer("sgHostingKindSelector", null);
    assertEquals(List.of(), select(all));
    answer("sgHostingKindSelector", "github (127.0.0.1)");
    answer("sgProviderSelector", null);
    assertEquals(List.of(), select(all));
    // Three dialogs were shown: the first kind dialog, then a kind and a provider dialog.
    assertEquals(3, seen.size());
    // Cancelled choices run no candidate Runnable and no completion.
    assertEquals(List.of(), done);
    assertEquals("Select a hosting provider", provider.getStatusMessage());
  }

  @Test
  void refreshesSpecsInNameOrderAndStopsAtAClientFailure() throws Exception {
    // Opens pull request 1 in alice/demo; alice/tools has none.
    gitHub("Fix");
    // origin is tools and remote1 demo, so the name order checked below differs from remote order.
    remotes(URI.create(standIn.apiUrl()).getAuthority(), "alice/tools", "alice/demo");
    providers("github gh Hub " + standIn.apiUrl());
    provider.setCurrentRoot(node);
    // Kept in load order, one definition per assigned spec.
    Map<RemoteSpec, ProviderDefinition> specs = new LinkedHashMap<>();
    for (ProviderConfig c : (List<ProviderConfig>) provider.loadProviders(true)) {
      specs.put(c.getAssignment().getSpec(), c.getDefinition());
    }
    List<Set> reported = new ArrayList<>();
    Map<RemoteSpec, List<PullRequestInfo>> results = new LinkedHashMap<>();
    // seen receives each progress message and reported each set of targets; the two trailing
    // lambdas do nothing and always answer false.
    new PullRequestRefreshTask(node, specs, 10, results, new HashMap<>(), reported::add, seen::add).execute(new ClientFactory(), new CommandContext(), (n) -> {}, () -> false, SubscriptionCallback.NONE);
    String demo = "127.0.0.1/alice/demo";
    // Specs are read in name order, demo before tools.
    assertEquals(List.of("Reading pull requests of " + demo + " from Hub", "Reading pull requests of 127.0.0.1/alice/tools from Hub"), seen);
    assertEquals(List.of(specs.keySet()), reported);
    assertEquals(List.of(demo, "127.0.0.1/alice/tools"), results.keySet().stream().map(RemoteSpec::getName).toList());
    // demo yields its one pull request, tools none.
    assertEquals(List.of(1, 0), results.values().stream().map(List::size).toList());

    // A client failure (bad config) stops the loop; targets still reported.
    Files.writeString(tmp.resolve("repo/.git/config"), "[broken");
    results.clear();
    reported.clear();
    assertThrows(ClientCommandException.class, () -> new PullRequestRefreshTask(node, specs, 10, results, new HashMap<>(), reported::add, (n) -> {})
        .execute(new ClientFactory(), new CommandContext(), (n) -> {}, () -> false, SubscriptionCallback.NONE));
    // Nothing is stored, yet the full target set is still reported once.
    assertEquals(Map.of(), results);
    assertEquals(List.of(specs.keySet()), reported);
  }
}
