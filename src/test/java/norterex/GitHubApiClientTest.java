/*
 * Exercises GitHubApiClient against a GitHubStandIn built from DATA, where token ta signs in as
 * alice and tb as bob, so each test can act as two users on one server. start gives every test a
 * fresh server, both clients and alice's demo repository, and stop shuts the server after the
 * test. Both clients report failed requests into failures and progress values into progress, which
 * tests assert as counts and sequences. Tests cover lookups, the pull request lifecycle, issue and
 * review comments, paged listing, and calls made once the server is gone.
 */
package norterex;

import com.syntevo.norterex.graphql.github.type.PullRequestMergeMethod;
import com.syntevo.norterex.graphql.github.type.PullRequestReviewEvent;
import com.syntevo.norterex.graphql.github.type.PullRequestReviewState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;

import github.GitHubStandIn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GitHubApiClientTest {
	/**
	 * alice owns demo with bob as collaborator; acme/tools has demo as parent, and acme has alice
	 * as its only member, which the access, owner type and parent assertions rely on.
	 */
	private static final String DATA = """
			{"viewer":"alice","tokens":{"ta":"alice","tb":"bob"},
			 "users":[{"login":"alice"},{"login":"bob"}],
			 "organizations":[{"login":"acme","members":["alice"]}],
			 "repositories":[{"owner":"alice","name":"demo","collaborators":["alice","bob"]},
			                 {"owner":"acme","name":"tools","collaborators":["alice"],"parent":"alice/demo"}]}""";

	private GitHubStandIn standIn;
	private final AtomicInteger failures = new AtomicInteger();
	private final List<Integer> progress = new ArrayList<>();
	private GitHubApiClient alice;
	private GitHubApiClient bob;
	private RepositoryInfo demo;

	@BeforeEach
	void start() throws IOException {
		standIn = GitHubStandIn.start(0, DATA);
		alice = client("ta");
		bob = client("tb");
		// Read as alice over HTTPS; tests use its node id to create pull requests and its id to
		// address comments.
		demo = alice.getRepository("alice", "demo", UrlKind.HTTPS);
	}

	@AfterEach
	void stop() {
		standIn.stop();
	}

	private GitHubApiClient client(String token) {
		// Only the token differs between clients, so both count into the same failures counter and
		// progress list.
		return new GitHubApiClient(standIn.apiUrl(), token, null, 10, null, null, new TlsConfig(null, null), () -> null, () -> null,
				progress::add, failures::incrementAndGet, ForkJoinPool.commonPool());
	}

	private PullRequestInfo create(String branch) throws IOException {
		// alice always authors these pull requests from the given branch into main, leaving bob to
		// approve or review them; numbers follow creation order, 1 then 2.
		return alice.createPullRequest("Add " + branch, demo.getNodeId(), "main", branch, "About " + branch, false, null);
	}

	@Test
	void viewerAndRepository() throws IOException {
		assertEquals("alice", alice.getViewer().getLogin());
		assertEquals("bob", bob.getViewerLogin());

		final RepositoryInfo tools = alice.getRepository("acme", "tools", UrlKind.SSH);
		// The SSH kind yields a git@host:owner/name.git URL, while demo, read with HTTPS, gets the
		// web URL without .git.
		assertEquals("git@github.local:acme/tools.git", String.valueOf(tools.getUrl()));
		assertEquals(new RepositoryId("alice", "demo"), tools.getParent());
		assertEquals("main", tools.getDefaultBranch().getName());
		assertEquals("https://github.local/alice/demo", String.valueOf(demo.getUrl()));
		assertNull(demo.getParent());
		assertEquals(demo.getNodeId(), alice.checkNode(demo.getNodeId()));
		// An unknown node id comes back as null, not as an exception.
		assertNull(alice.checkNode("R_none"));

		assertEquals("Organization", alice.getOwnerType("acme"));
		assertEquals("User", alice.getOwnerType("bob"));
		alice.checkOrganizationAccess("acme");
		// bob is not among acme's members, so his check throws.
		assertThrows(IOException.class, () -> bob.checkOrganizationAccess("acme"));

		assertEquals(List.of("alice", "bob"), alice.listCollaborators(demo.getId()).stream().map(UserInfo::getLogin).toList());
		assertEquals(List.of("alice"), alice.listReviewCandidates(tools.getId()).stream().map(UserInfo::getLogin).toList());
		// Exactly one of the calls above is expected to have reported a failure through the
		// callback.
		assertEquals(1, failures.get());
	}

	@Test
	void pullRequests() throws IOException {
		final PullRequestInfo first = create("feature-1");
		final PullRequestInfo second = create("feature-2");
		assertEquals(new PullRequestId(demo.getId(), 2), second.getId());
		assertEquals("feature-1", first.getSourceAnchor().getBranchName().getName());
		assertEquals("main", first.getTargetAnchor().getBranchName().getName());
		assertEquals(PullRequestStatus.open, first.getStatus());
		assertEquals("https://github.local/alice/demo/pull/1", first.getHtmlUrl());

		// bob approves because alice authored it; the returned info already carries the APPROVED
		// state.
		final PullRequestInfo approved = bob.approvePullRequest(first.getNodeId(), "Fine", PullRequestReviewEvent.APPROVE, null);
		assertEquals(Set.of(PullRequestReviewState.APPROVED), approved.getReviewStates());
		final PullRequestInfo merged = alice.mergePullRequest(first.getNodeId(), PullRequestMergeMethod.SQUASH, "Squash", null, null);
		assertEquals(PullRequestStatus.merged, merged.getStatus());
		assertFalse(merged.isOpen());
		assertEquals(PullRequestStatus.closed, alice.closePullRequest(second.getNodeId(), null).getStatus());
		assertEquals(PullRequestStatus.merged, bob.readPullRequest(first.getNodeId(), 5).getStatus());

		final List<PullRequestInfo> mine = alice.listPullRequests(UrlKind.HTTPS, true, false, true, null, null, null, null, false);
		// Newest first: the closed second pull request precedes the merged first, so with these
		// arguments both closed and merged ones are listed.
		assertEquals(List.of(second.getId(), first.getId()), mine.stream().map(PullRequestInfo::getId).toList());
	}

	@Test
	void issueComments() throws IOException {
		final PullRequestInfo pr = create("feature-1");
		final IssueCommentInfo comment = bob.addPullRequestIssueComment(demo.getId(), pr, pr.getNodeId(), "Looks good");
		assertEquals("bob", comment.getAuthor().getLogin());
		// A new issue comment takes its revision from the pull request's target ref.
		assertEquals(pr.getTargetAnchor().getRef().getRevision(), comment.getRevision());
		final CommentInfo updated = bob.updateIssueComment(demo.getId(), comment, comment.getNodeId(), "Looks very good");
		assertEquals("Looks very good", updated.getBody());
		assertEquals(comment.getId(), updated.getId());
		alice.addPullRequestIssueComment(demo.getId(), pr, pr.getNodeId(), "Thanks");

		final List<Object> received = new ArrayList<>();
		final List<Integer> pages = new ArrayList<>();
		// Comments go to the first callback and one count per page to the second; with no page
		// size both comments arrive in one page of 2.
		alice.subscribeComments("demo", "alice", null, received::add, pages::add);
		assertEquals(List.of("Looks very good", "Thanks"), received.stream().map(c -> ((IssueCommentInfo) c).getBody()).toList());
		assertEquals(List.of(2), pages);

		bob.deleteIssueComment(comment.getNodeId());
		received.clear();
		// Only "Thanks" remains after bob's comment is deleted; NONE discards the page counts.
		alice.subscribeComments("demo", "alice", null, received::add, SubscriptionCallback.NONE);
		assertEquals(1, received.size());
	}

	@Test
	void reviewComments() throws IOException {
		final PullRequestInfo pr = create("feature-1");
		final ReviewCommentInfo added = bob.addPullRequestReviewComment(demo.getId(), pr, pr.getNodeId(), "./src\\Main.java", 3, "Typo");
		// The path "./src\\Main.java" comes back with the leading "./" dropped and the backslash
		// turned into a slash.
		assertEquals(ReviewPosition.of("src/Main.java", 3, false), added.getPosition());
		// A fresh review comment belongs to a pending review, whose id is used below to submit it.
		assertNotNull(added.getReviewId());

		final CommentInfo updated = bob.updatePullRequestReviewComment(demo.getId(), added, added.getNodeId(), "Typo here");
		assertEquals("Typo here", updated.getBody());
		assertEquals(PullRequestReviewState.COMMENTED, bob.submitPullRequestReview(PullRequestReviewEvent.COMMENT, added.getReviewId()));

		final ReviewCommentInfo read = alice.readPullRequestLineComment(demo.getId(), pr, added.getNodeId());
		assertEquals("Typo here", read.getBody());
		// Once the review is submitted, a comment read back carries no review id.
		assertNull(read.getReviewId());
		bob.deletePullRequestReviewComment(added.getNodeId());
		assertThrows(IOException.class, () -> alice.readPullRequestLineComment(demo.getId(), pr, added.getNodeId()));
		// The COMMENTED state stays on the pull request after its only review comment is deleted.
		assertEquals(Set.of(PullRequestReviewState.COMMENTED), alice.readPullRequest(pr.getNodeId(), null).getReviewStates());
	}

	@Test
	void listingWithPaging() throws IOException {
		final PullRequestInfo first = create("feature-1");
		final PullRequestInfo second = create("feature-2");
		final PullRequestInfo third = create("feature-3");
		alice.closePullRequest(second.getNodeId(), null);
		alice.addPullRequestIssueComment(demo.getId(), third, third.getNodeId(), "Third");

		final Map<String, List<CommentInfo>> comments = new java.util.HashMap<>();
		// Page size 1; only open pull requests come back, newest first, so the closed second one
		// is absent, and the comment sink receives lists keyed by pull request node id.
		final List<PullRequestInfo> open = alice.searchPullRequests(demo.getId(), List.of("OPEN"), Map.of(), r -> false, 1, comments::put);
		assertEquals(List.of(third.getId(), first.getId()), open.stream().map(PullRequestInfo::getId).toList());
		assertEquals("Third", comments.get(third.getNodeId()).getFirst().getBody());
		// A predicate matching demo leaves nothing, so matched repositories are left out.
		assertTrue(alice.searchPullRequests(demo.getId(), List.of("OPEN"), Map.of(), r -> r.getId().equals(demo.getId()), 1, comments::put).isEmpty());

		comments.clear();
		final List issues = alice.listIssueComments(demo.getNodeId(), 1, comments::put);
		// Issue listing includes the closed pull request and runs in ascending number order.
		assertEquals(List.of(1, 2, 3), issues.stream().map(i -> ((IssueNodeInfo) i).getNumber()).toList());
		// A pull request without comments gets an empty list rather than no entry.
		assertEquals(List.of(), comments.get(first.getNodeId()));

		final List<Object> received = new ArrayList<>();
		final List<Integer> pages = new ArrayList<>();
		alice.subscribeComments("demo", "alice", 1, received::add, pages::add);
		// Three pages of one pull request each; the counts 0, 0 and 1 add up to the single
		// comment, which sits on the third.
		assertEquals(List.of(0, 0, 1), pages);

		progress.clear();
		final List<RepositoryInfo> repositories = alice.listRepositories(1, 1, UrlKind.SSH);
		assertEquals(List.of("alice/demo", "acme/tools"), repositories.stream().map(r -> r.getId().toString()).toList());
		// Both repositories are listed, and progress is reported twice with the value 2.
		assertEquals(List.of(2, 2), progress);
	}

	@Test
	void failureAfterStop() throws IOException {
		create("feature-1");
		standIn.stop();
		// With the server stopped, the failure names the API URL in its message and is counted
		// once.
		final IOException e = assertThrows(IOException.class, () -> alice.getViewer());
		assertEquals(1, failures.get());
		assertTrue(e.getMessage().contains(standIn.apiUrl()), e.getMessage());
		// listPullRequests returns an empty list instead of throwing, yet still counts a second
		// failure.
		assertTrue(alice.listPullRequests(UrlKind.HTTPS, false, false, false, null, null, null, null, false).isEmpty());
		assertEquals(2, failures.get());
	}
}
