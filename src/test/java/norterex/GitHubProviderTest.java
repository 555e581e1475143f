/*
 * Tests GitHubProvider over a JGit repository in a temporary directory holding two commits, main
 * and its child feature, with remotes origin and upstream on github.com and gitlab on another
 * host. Each provider comes from AbstractProvider.createGitHubProvider for one remote, with an
 * empty API URL where a test makes no server call. refsCommentsActionsAndUrls runs a GitHubStandIn
 * whose branches point at the two commits and goes through connect, refresh, draft comments,
 * submission, edits, URLs and a failed read; the other tests cover draft rendering, which refs
 * each remote's provider lists, and a provider used before connect.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import github.GitHubStandIn;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GitHubProviderTest {

	/**
	 * Its one method returns false on every call; the same instance goes to every request factory
	 * and action here.
	 */
	private static final ProgressMonitor RUNNING = () -> false;

	private Git git;
	private Repository repository;
	private Session session;
	private Connection connection;
	private RevCommit main;
	private RevCommit feature;

	/**
	 * A repository with remotes origin (alice/demo), upstream (bob/demo) and gitlab, and the
	 * remote-tracking refs origin/feature, upstream/main and a pull ref.
	 */
	@BeforeEach
	void createRepository() throws Exception {
		final File dir = Files.createTempDirectory("github-provider").toFile();
		git = Git.init().setDirectory(dir).setInitialBranch("main").call();
		Files.writeString(dir.toPath().resolve("a.txt"), "a\n");
		git.add().addFilepattern("a.txt").call();
		main = git.commit().setMessage("first").setAuthor("A", "a@x").setCommitter("A", "a@x").call();
		Files.writeString(dir.toPath().resolve("a.txt"), "b\n");
		git.add().addFilepattern("a.txt").call();
		// Committed on the initial branch, so refs/heads/main itself ends at feature, not at the
		// commit held in main.
		feature = git.commit().setMessage("second").setAuthor("A", "a@x").setCommitter("A", "a@x").call();
		final StoredConfig config = git.getRepository().getConfig();
		// origin uses the HTTPS form and upstream the SSH form on github.com; gitlab points at
		// another host, for which no provider is created.
		config.setString("remote", "origin", "url", "https://github.com/alice/demo.git");
		config.setString("remote", "upstream", "url", "git@github.com:bob/demo.git");
		config.setString("remote", "gitlab", "url", "https://gitlab.com/alice/demo.git");
		config.save();
		// Only these remote-tracking refs are set here; foreignRefsAreSkipped adds origin/main.
		setRef("refs/remotes/origin/feature", feature);
		setRef("refs/remotes/upstream/main", main);
		// Repository and Session wrap the same JGit repository; the Connection is built from both
		// and is what provider calls take.
		repository = new Repository(git.getRepository());
		session = new Session(git.getRepository());
		connection = new Connection(session, repository);
	}

	@AfterEach
	void close() {
		git.close();
	}

	private void setRef(String name, RevCommit commit) throws IOException {
		final RefUpdate update = git.getRepository().updateRef(name);
		update.setNewObjectId(commit);
		// Forced so the ref is written whatever it held before.
		update.forceUpdate();
	}

	private GitHubProvider provider(String remote, String apiUrl) {
		// Every provider here uses the token "token"; the remote name decides which refs and URLs
		// it handles.
		return AbstractProvider.createGitHubProvider(repository, remote, new RequestFactory(apiUrl, "token", RUNNING));
	}

	private static ObjectId id(RevCommit commit) {
		return new ObjectId(commit);
	}

	private static List<String> refs(Provider provider, RepoModel model) {
		final List<String> added = new ArrayList<>();
		// Records each group name, then each ref as short name and commit id, so lists start with
		// "refGroup".
		provider.addRefs(model, new EntrySink() {
			@Override
			public void addGroup(String group) {
				added.add(group);
			}

			@Override
			public void addRef(RefLabels labels, ObjectId id, String group, Ref ref) {
				added.add(labels.shortName() + "@" + id.getName());
			}
		});
		return added;
	}

	private static List<String> bodies(List<GitHubComment> comments) {
		// Drafts get a "draft:" prefix so published and unpublished bodies can be told apart in
		// one list.
		return comments.stream().map(c -> (c.getData().isDraft() ? "draft:" : "") + c.getData().getBody()).toList();
	}

	/**
	 * Closes the next dialog from the event loop, with the text typed and OK pressed.
	 */
	private static void answerDialog(Display display, String text, List<String> titles) {
		// Polls every 200 ms and schedules itself again until a shell titled "Add Comment..."
		// exists, then types into each Text child and fires Selection on its OK button. It has to
		// be scheduled before the blocking call that opens the dialog, since the timer runs only
		// while that call dispatches display events.
		display.timerExec(200, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getText().startsWith("Add Comment")) {
					titles.add(shell.getText());
					for (Control control : shell.getChildren()) {
						if (control instanceof Text input) {
							input.append(text);
						}
					}
					for (Control control : shell.getChildren()) {
						if (control instanceof Button button && button.getText().equals("OK")) {
							button.notifyListeners(SWT.Selection, null);
							return;
						}
					}
				}
			}
			answerDialog(display, text, titles);
		});
	}

	@Test
	void refsCommentsActionsAndUrls() throws Exception {
		// The branch map uses the test commits' names, so the pull request's head is the local
		// feature commit.
		final GitHubStandIn standIn = GitHubStandIn.start(0, """
				{"viewer":"alice","users":[{"login":"alice"}],
				 "repositories":[{"owner":"alice","name":"demo","collaborators":["alice"],
				   "branches":{"main":"%s","feature":"%s"}}]}""".formatted(main.getName(), feature.getName()));
		try {
			// This separate client, signed in as the viewer alice, sets up the pull request and
			// its first comment on the server.
			final GitHubApiClient client = new RequestFactory(standIn.apiUrl(), "token", RUNNING).createClient();
			final PullRequestInfo pr = client.createPullRequest("Feature", client.getRepository("alice", "demo", UrlKind.HTTPS).getNodeId(),
					"main", "feature", null, false, null);
			client.addPullRequestIssueComment(new RepositoryId("alice", "demo"), pr, pr.getNodeId(), "Looks good");

			final GitHubProvider provider = provider("origin", standIn.apiUrl());
			final Settings settings = new Settings();
			// COMMENT_TEXT becomes the start of the dialog text, giving "Re: Thanks"; the
			// repository title ends the dialog title.
			settings.set(GitHubState.COMMENT_TEXT, "Re: ");
			repository.getSettings().set(Settings.TITLE, "demo");
			final GitHubState state = provider.connect(connection, settings);
			// Only origin's ref is listed; upstream/main belongs to the other remote.
			assertEquals(List.of("refGroup", "origin/feature@" + feature.getName()), refs(provider, state.getSessionState().getModel()));

			provider.refresh(connection, null, new TaskOptions(50));
			assertTrue(GitHubTaskRunner.isAvailable());
			// The comment lands on feature, the pull request's head commit.
			assertEquals(List.of("Looks good"), bodies(provider.getEntries(connection).getComments(id(feature))));
			final GitHubComment read = provider.getEntries(connection).getComments(id(feature)).getFirst();
			assertTrue(provider.canAddComment(connection, id(feature)));

			// The dialog's text becomes a draft answering the comment read.
			final List<String> titles = new ArrayList<>();
			answerDialog(Display.getDefault(), "Thanks", titles);
			// Returns true once the dialog is confirmed; the new draft replies to the comment
			// read.
			assertTrue(provider.addComment(connection, id(feature)));
			assertEquals(List.of("Add Comment - GitHub - demo"), titles);
			final GitHubComment added = provider.getEntries(connection).getComments(id(feature)).getLast();
			assertEquals(read.getData().getId(), added.getData().getParentId());

			final GitHubTarget target = read.getData().getTarget();
			final ActionFactory actions = provider.getActionFactory(target);
			final GitHubRepository gitHubRepository = new GitHubRepository(Url.of("https://github.com"), "alice", "demo");
			final ActionOptions options = new ActionOptions(new CompareSettings(session), ReviewOptions.DEFAULT, FlagOptions.DEFAULT);
			// Unlike the dialog, the reply action keeps the given text without the "Re: " prefix.
			provider.perform(connection, actions.createReplyAction(target, "Reply", session, gitHubRepository, options, RUNNING), options);
			assertEquals(List.of("Looks good", "draft:Re: Thanks", "draft:Reply"), bodies(provider.getEntries(connection).getComments(id(feature))));

			// Submitting the target publishes its drafts; a new read finds them on GitHub.
			final ListenerResult submitted = provider.perform(connection, actions.createSimpleAction(target, session, gitHubRepository, options, RUNNING), options);
			// Submitting reports the commit whose comments changed, and the refresh below is
			// limited to it.
			assertEquals(Set.of(id(feature)), submitted.getChangedCommits());
			provider.refresh(connection, Set.of(id(feature)), new TaskOptions(50));
			final List<GitHubComment> comments = provider.getEntries(connection).getComments(id(feature));
			assertEquals(List.of("Looks good", "Re: Thanks", "Reply"), bodies(comments));

			// Editing with null text removes "Re: Thanks", as the list below shows; with text it
			// replaces the body.
			provider.perform(connection, actions.createCommentEditAction(comments.get(1), null, session, options, repository, RUNNING), options);
			provider.perform(connection, actions.createCommentEditAction(comments.get(2), "Reply, edited", session, options, repository, RUNNING), options);
			provider.refresh(connection, null, new TaskOptions(50));
			// The draft body is built from the path, the item's label in parentheses and its text.
			provider.perform(connection, actions.createEditAction(id(feature), new ActionItem("modified", "new text"), 1, "a.txt", session,
					gitHubRepository, repository, options, RUNNING), options);
			assertEquals(List.of("Looks good", "Reply, edited", "draft:a.txt (modified): new text"),
					bodies(provider.getEntries(connection).getComments(id(feature))));

			final TaskBase view = provider.openCommentView(read, session);
			view.run();
			// The view lists published comments only, each as "author: body".
			assertEquals(List.of("alice: Looks good", "alice: Reply, edited"), ((CommentViewTask) view).getLines());

			// The comment URL joins the repository URL, the commit id and the comment id.
			assertEquals("https://github.com/alice/demo/" + feature.getName() + "/" + read.getData().getId(),
					provider.getCommentUrl(connection, new CommentEvent(gitHubRepository, read)));
			final Commit commit = new Commit(feature);
			commit.setHosting(repository, gitHubRepository);
			assertEquals("https://github.com/alice/demo/commit/" + feature.getName(), provider.getCommitUrl(commit, id(feature)).asString());

			// Without the host, a read fails and the runner is no longer available.
			standIn.stop();
			assertThrows(IOException.class, () -> provider.refresh(connection, null, new TaskOptions(50)));
			assertFalse(GitHubTaskRunner.isAvailable());
		}
		finally {
			// Runs also when an assertion fails earlier; on the success path stop was already
			// called above.
			standIn.stop();
		}
	}

	@Test
	void draftsRenderWithPrefix() throws IOException {
		final GitHubProvider provider = provider("origin", "");
		provider.connect(connection, new Settings());
		final Entries entries = provider.getEntries(connection);
		final GitHubTarget target = new GitHubTarget(id(feature), "PR_1", null);
		// A published comment is set without any server, then replyTo adds an unsent draft to the
		// same target.
		entries.setPublished(id(feature), List.of(new GitHubComment(GitHubCommentData.published(target, null, new IssueCommentInfo(
				new RepositoryId("alice", "demo"), "IC_1", 1, null, new Date(), new UserInfo("U_1", "alice", "Alice"), "Looks good", null)))));
		entries.replyTo(target, "Not yet sent");

		final List<String> rendered = new ArrayList<>();
		for (Object renderer : provider.getRenderers(Set.of(repository.getWorkTree()), new Settings())) {
			// Each renderer draws one comment into its own canvas; a draft shows "(draft)" where a
			// published comment shows its author.
			final TextCanvas canvas = new TextCanvas();
			((BaseRenderer) renderer).render(canvas, RenderSpecs.DEFAULT);
			rendered.add(canvas.getText());
		}
		assertEquals(List.of("alice: Looks good", "(draft) Not yet sent"), rendered);
		// Another repository's comments are not rendered; a draft gets no comment view.
		assertTrue(provider.getRenderers(Set.of(repository.getWorkTree().resolve("other")), new Settings()).isEmpty());
		assertNull(provider.openCommentView(entries.getComments(id(feature)).getLast(), session));
	}

	@Test
	void foreignRefsAreSkipped() throws IOException {
		setRef("refs/remotes/origin/main", main);
		final GitHubProvider origin = provider("origin", "");
		final GitHubProvider upstream = provider("upstream", "");
		final RepoModel model = origin.connect(connection, new Settings()).getSessionState().getModel();
		// Connecting upstream on the same connection puts its refs into the model origin returned.
		upstream.connect(connection, new Settings());

		// Both providers put their refs under the same root, origin/main and upstream/main on one
		// commit; each lists its own only.
		assertEquals(3, model.getRoot().getChildren().size());
		assertEquals(List.of("refGroup", "origin/feature@" + feature.getName(), "origin/main@" + main.getName()), refs(origin, model));
		assertEquals(List.of("refGroup", "upstream/main@" + main.getName()), refs(upstream, model));
		// No GitHub provider is created for the gitlab.com remote.
		assertNull(provider("gitlab", ""));

		// Listing the entries takes the pull refs out of the caller's set.
		final Set<Ref> shown = new HashSet<>(List.of(new Ref("refs/pulls/1/head"), new Ref("refs/heads/main")));
		final List entries = origin.getRefEntries(connection, shown, new HashMap(), ref -> true);
		assertEquals(2, entries.size());
		assertEquals(List.of("refs/heads/main"), shown.stream().map(Ref::getName).toList());
	}

	@Test
	void connectionWithoutState() {
		final GitHubProvider provider = provider("origin", "");
		assertFalse(provider.canAddComment(connection, id(feature)));
		assertFalse(provider.addComment(connection, id(feature)));
		assertFalse(provider.isActive(connection));
		// A draft comment built directly and never added to any entries.
		final GitHubComment comment = new GitHubComment(GitHubCommentData.draft("d", new GitHubTarget(id(feature), "PR_1", null), null, "x"));
		assertNull(provider.getCommentUrl(connection, new CommentEvent(new GitHubRepository(Url.of("https://github.com"), "a", "b"), comment)));
		// The entries given out without a state are not kept.
		provider.getEntries(connection).replyTo(comment.getData().getTarget(), "lost");
		assertTrue(provider.getEntries(connection).getAll().isEmpty());
		// Refreshing without a connected state fails with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> provider.refresh(connection, null, new TaskOptions(50)));
	}
}
