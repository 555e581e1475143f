/*
 * Exposes GitHub GraphQL operations as blocking calls and turns the generated fragments into the
 * provider's model objects. Single-request methods hand a fresh CallbackFuture to the generated
 * client, wait on it, cast the result and pass it to a static mapper. An ExecutionException goes
 * through handleFailure, which logs it and runs the onFailure callback before an IOException is
 * thrown. Multi-page reads instead build a query object that collects its own results and hand it
 * to drainPages, which keeps requesting pages and then returns what the query gathered. The
 * constructor builds the TLS context once, and the stored client and callbacks are shared by all
 * later calls.
 */
package norterex;

import com.apollographql.apollo.exception.ApolloNetworkException;
import com.syntevo.norterex.graphql.github.SgGitHubClient;
import com.syntevo.norterex.graphql.github.fragment.Author;
import com.syntevo.norterex.graphql.github.fragment.IssueComment;
import com.syntevo.norterex.graphql.github.fragment.IssueNode;
import com.syntevo.norterex.graphql.github.fragment.PullRequest;
import com.syntevo.norterex.graphql.github.fragment.PullRequestAuthor;
import com.syntevo.norterex.graphql.github.fragment.PullRequestRepository;
import com.syntevo.norterex.graphql.github.fragment.PullRequestReviewComment;
import com.syntevo.norterex.graphql.github.fragment.RepositoryResult;
import com.syntevo.norterex.graphql.github.fragment.User;
import com.syntevo.norterex.graphql.github.type.PullRequestMergeMethod;
import com.syntevo.norterex.graphql.github.type.PullRequestReviewCommentState;
import com.syntevo.norterex.graphql.github.type.PullRequestReviewEvent;
import com.syntevo.norterex.graphql.github.type.PullRequestReviewState;
import com.syntevo.norterex.graphql.github.type.PullRequestState;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Synchronous wrapper around the apollo-generated {@link SgGitHubClient} that converts the GraphQL
 * results into the provider's model classes.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class GitHubApiClient
{
	// Fixed logger name rather than one derived from this class; it also receives the generated
	// client's debug messages set up in the constructor.
	private static final Logger LOG = LoggerFactory.getLogger("com.syntevo.norterex.provider.github.api.SgGitHubGraphQLClient");

	// Generated GraphQL client; every request here goes through it, either directly with a
	// CallbackFuture or through a paged query object.
	private final SgGitHubClient client;
	// May be null; it is never called in this class, only handed to the pull request and
	// repository queries.
	@Nullable
	private final Consumer<Integer> onProgress;
	// May be null; run by logExecutionFailure after each failed single request and also handed to
	// every paged query.
	@Nullable
	private final Runnable onFailure;

	// TLS material is resolved per apiUrl from tlsConfig before the client is built. The
	// certificate password is used for both the key and the trust manager lookup, while the
	// keystore password only reaches the key manager adapter.
	public GitHubApiClient(String apiUrl,
					String token,
					@Nullable String login,
					Integer topicsMaxRepositoryCount,
					@Nullable String serverAlias,
					@Nullable String proxySettings,
					@NotNull TlsConfig tlsConfig,
					CredentialSource certificatePassword,
					CredentialSource keystorePassword,
					@Nullable Consumer<Integer> onProgress,
					@Nullable Runnable onFailure,
					@NotNull Executor executor)
	{
		this.onProgress = onProgress;
		this.onFailure = onFailure;

		final KeyManager keyManager = tlsConfig.getKeyManager(apiUrl, certificatePassword);
		final TrustManager trustManager = tlsConfig.getTrustManager(apiUrl, certificatePassword);
		// Only X509 managers are wrapped in adapters. Any other kind, or null, leaves the adapter
		// null, and the matching array passed to createSslContext is then empty rather than null.
		final TrustManagerAdapter trustManagerAdapter = trustManager instanceof X509TrustManager tm
				? new TrustManagerAdapter(this, tm)
				: null;
		final KeyManagerAdapter keyManagerAdapter = keyManager instanceof X509KeyManager km
				? new KeyManagerAdapter(this, km, keystorePassword)
				: null;
		final HostnameVerifier hostnameVerifier = tlsConfig.getHostnameVerifier(apiUrl);
		// Both this context and the trust adapter itself are given to the client, together with
		// the default SSL settings and the hostname verifier resolved for apiUrl.
		final SSLContext sslContext = SslContexts.createSslContext(
				keyManagerAdapter != null ? new KeyManager[]{keyManagerAdapter} : new KeyManager[0],
				trustManagerAdapter != null ? new TrustManager[]{trustManagerAdapter} : new TrustManager[0]);

		this.client = new SgGitHubClient(
				apiUrl,
				token,
				message -> {
					// Forwards each log message from the generated client to this class's logger
					// at debug level.
					LOG.debug(message);
					return null;
				},
				login,
				topicsMaxRepositoryCount,
				serverAlias,
				proxySettings,
				SslContexts.DEFAULT_SETTINGS,
				sslContext,
				trustManagerAdapter,
				hostnameVerifier,
				executor
		);
	}

	// Blocks until the viewer query answers, then maps the User fragment to a UserInfo whose third
	// field is null. An interrupt becomes an unchecked RuntimeException, and a failed request runs
	// handleFailure and is rethrown as an IOException. Each blocking method below follows this
	// same pattern.
	public UserInfo getViewer() throws IOException
	{
		try {
			var future = new CallbackFuture();
			// The future doubles as the callback: get() below waits until the client completes or
			// fails it.
			client.readViewer(future);
			return mapUser((User) future.get());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			// handleFailure may itself throw an IOException carrying only the innermost network
			// message; if it returns normally, the next line wraps the direct cause instead.
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	/** Reads the login of the authenticated user. */
	public @Nullable String getViewerLogin() throws IOException
	{
		try {
			var future = new CallbackFuture();
			client.getUserLogin(future);
			// The answer is cast unchecked, and a null answer is returned as null.
			return (String) future.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// kind decides which of the two repository URLs mapRepository parses: the SSH URL for
	// UrlKind.SSH, the web URL otherwise.
	public RepositoryInfo getRepository(@NotNull String owner, @NotNull String repo, @NotNull UrlKind kind) throws IOException
	{
		try {
			var future = new CallbackFuture();
			client.getRepositoryInfo(owner, repo, future);
			return mapRepository((RepositoryResult) future.get(), kind);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// Declares no IOException, unlike the single requests. A PagingException just ends drainPages,
	// so the list may hold only the pages read before it.
	public List<PullRequestInfo> listPullRequests(UrlKind kind, boolean readComments, boolean readCommits, boolean readReviews,
										   @Nullable Integer commitsMaxCount, @Nullable Integer commentsMaxCount,
										   @Nullable Integer reviewsMaxCount, @Nullable Integer reviewRequestsMaxCount,
										   boolean includeSeen)
	{
		// Each limit falls back to 100 when null, and includeSeen forces every limit to 1 whatever
		// was passed. Example: commitsMaxCount 25 gives 25 without includeSeen and 1 with it,
		// while null gives 100 or 1.
		int effectiveCommitsMax = includeSeen ? 1 : (commitsMaxCount != null ? commitsMaxCount : 100);
		int effectiveReviewsMax = includeSeen ? 1 : (reviewsMaxCount != null ? reviewsMaxCount : 100);
		int effectiveCommentsMax = includeSeen ? 1 : (commentsMaxCount != null ? commentsMaxCount : 100);
		int effectiveReviewRequestsMax = includeSeen ? 1 : (reviewRequestsMaxCount != null ? reviewRequestsMaxCount : 100);

		final PullRequestsQuery pager = new PullRequestsQuery(
				client,
				kind,
				readComments,
				readCommits,
				readReviews,
				effectiveCommitsMax,
				effectiveCommentsMax,
				effectiveReviewsMax,
				effectiveReviewRequestsMax,
				onProgress,
				onFailure
		);
		// With includeSeen only the first page is read, in line with the limits of 1 set above.
		drainPages(pager, includeSeen);
		// The pager keeps its results in a map, so the list holds one entry per key in the order
		// that map yields its values.
		return pager.results.values().stream().toList();
	}

	// subscriber and onSubscription go only to the query object, and nothing is returned.
	// includeSeen is fixed to false, so paging continues while items report a next page.
	public void subscribeComments(@NotNull String repoName,
						   @NotNull String repoOwner,
						   @Nullable Integer pageSize,
						   @NotNull Consumer subscriber,
						   @Nullable SubscriptionCallback onSubscription)
	{
		// The page size falls back to 100 when it is null.
		final int commentsMaxCount = pageSize == null ? 100 : pageSize;
		drainPages(new IssueCommentsQuery(client, repoName, repoOwner, commentsMaxCount, subscriber, onFailure, onSubscription), false);
	}

	// issuesMaxCount falls back to 100. onComments goes to the pager, and the pager's results list
	// is returned raw-typed as it stands once paging stops.
	public List listIssueComments(@NotNull String repositoryIdEncoded, @Nullable Integer issuesMaxCount, @NotNull CommentSink onComments)
	{
		final int max = issuesMaxCount == null ? 100 : issuesMaxCount;
		final IssueCommentsListQuery pager = new IssueCommentsListQuery(client, repositoryIdEncoded, max, onComments, onFailure);
		drainPages(pager, false);
		return pager.results;
	}

	// commentsMaxCount falls back to 100 and is sent with the mutation. The returned fragment goes
	// through mapPullRequest, so the result is null when its URLs or anchors cannot be resolved.
	public @Nullable PullRequestInfo closePullRequest(@NotNull String pullRequestId, Integer commentsMaxCount) throws IOException
	{
		final int max = commentsMaxCount == null ? 100 : commentsMaxCount;
		try {
			var f = new CallbackFuture();
			client.closePullRequest(pullRequestId, max, f);
			return mapPullRequest((PullRequest) f.get());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// maxResultCount falls back to 100. The states, the urlKinds map, the fork filter and the
	// comment sink are all passed to the search query, whose results list is returned after paging
	// stops.
	public List<PullRequestInfo> searchPullRequests(@NotNull RepositoryId repo,
											 @NotNull List<String> states,
											 @NotNull Map<String, UrlKind> urlKinds,
											 @NotNull Function<RepositoryInfo, Boolean> excludeFork,
											 @Nullable Integer maxResultCount,
											 CommentSink commentSink)
	{
		final int max = maxResultCount == null ? 100 : maxResultCount;
		final PullRequestSearchQuery q = new PullRequestSearchQuery(client, repo, states, urlKinds, excludeFork, max, commentSink, onFailure);
		drainPages(q, false);
		return q.results;
	}

	// The mutation needs only id and body; repositoryId and the pull request of the given comment
	// are used only to build the returned model.
	public CommentInfo updateIssueComment(@NotNull RepositoryId repositoryId, @NotNull CommentInfo comment, String id, String body) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.updateIssueComment(id, body, f);
			// The revision is always taken from the pull request's target anchor. Assertions.notNull
			// rejects a comment whose author is missing, because mapIssueComment returns null in
			// that case.
			return Assertions.notNull(mapIssueComment((IssueComment) f.get(), repositoryId, comment.getPullRequest(),
					p -> p.getTargetAnchor().getRef().getRevision()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// The result also needs a position, because mapReviewComment returns null for a comment
	// without one, and Assertions.notNull then rejects it.
	public @NotNull CommentInfo updatePullRequestReviewComment(@NotNull RepositoryId repositoryId, @NotNull CommentInfo comment, String id, String body) throws IOException
	{
		final CommentInfo updated;
		try {
			var f = new CallbackFuture();
			client.updatePullRequestReviewComment(id, body, f);
			updated = Assertions.notNull(mapReviewComment((PullRequestReviewComment) f.get(), repositoryId, comment.getPullRequest(),
					p -> p.getTargetAnchor().getRef().getRevision()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
		return updated;
	}

	// get() only waits for completion and surfaces failures; its value is discarded.
	public void deleteIssueComment(String id) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.deleteIssueComment(id, f);
			f.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// Same as deleteIssueComment, but for a review comment id.
	public void deletePullRequestReviewComment(String id) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.deletePullRequestReviewComment(id, f);
			f.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// description may be null, and isDraft is sent as given. commentsMaxCount falls back to 100,
	// and the created pull request is mapped, so null comes back when mapPullRequest cannot
	// resolve it.
	public @Nullable PullRequestInfo createPullRequest(String title, String repositoryId, String targetBranchName, String sourceBranchName,
										  @Nullable String description, boolean isDraft,
										  @Nullable Integer commentsMaxCount) throws IOException
	{
		final int max = commentsMaxCount == null ? 100 : commentsMaxCount;
		try {
			var f = new CallbackFuture();
			client.createPullRequest(title, repositoryId, targetBranchName, sourceBranchName, description, isDraft, max, f);
			return mapPullRequest((PullRequest) f.get());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// Returns the client's string answer for the node id unchanged.
	public String checkNode(@NotNull String id) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.checkNode(id, f);
			return (String) f.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// commentsMaxCount falls back to 100. A pull request whose URLs or anchors cannot be resolved
	// yields null rather than an exception.
	public @Nullable PullRequestInfo readPullRequest(@NotNull String id, @Nullable Integer commentsMaxCount) throws IOException
	{
		final int max = commentsMaxCount == null ? 100 : commentsMaxCount;
		try {
			var f = new CallbackFuture();
			client.readPullRequest(id, max, f);
			return mapPullRequest((PullRequest) f.get());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// event selects the review action sent along with body. The pull request returned by the
	// mutation is mapped as in readPullRequest, so the result may be null.
	public @Nullable PullRequestInfo approvePullRequest(@NotNull String id, @NotNull String body, @NotNull PullRequestReviewEvent event,
										   @Nullable Integer commentsMaxCount) throws IOException
	{
		final int max = commentsMaxCount == null ? 100 : commentsMaxCount;
		try {
			var f = new CallbackFuture();
			client.approvePullRequest(id, body, event, max, f);
			return mapPullRequest((PullRequest) f.get());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// title and commitMessage may be null, and method selects the merge kind. The merged pull
	// request is mapped and may come back null.
	public @Nullable PullRequestInfo mergePullRequest(@NotNull String id, @NotNull PullRequestMergeMethod method, @Nullable String title,
											   @Nullable String commitMessage, @Nullable Integer commentsMaxCount) throws IOException
	{
		final int max = commentsMaxCount == null ? 100 : commentsMaxCount;
		try {
			var f = new CallbackFuture();
			client.mergePullRequest(id, method, title, commitMessage, max, f);
			return mapPullRequest((PullRequest) f.get());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// reviewId names the review the comment joins, and position is sent as given. The answer must
	// map to a non-null comment, which needs both an author and a position.
	public @NotNull ReviewCommentInfo addPullRequestReviewComment(RepositoryId repositoryId, PullRequestInfo pullRequest, @NotNull String reviewId, @NotNull String path, int position, @NotNull String body) throws IOException
	{
		final ReviewCommentInfo added;
		try {
			var f = new CallbackFuture();
			client.addPullRequestReviewComment(reviewId, path, position, body, f);
			added = Assertions.notNull(mapReviewComment((PullRequestReviewComment) f.get(), repositoryId, pullRequest,
					p -> p.getTargetAnchor().getRef().getRevision()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
		return added;
	}

	// subjectId is the node the comment is posted on. The answer must have an author, or
	// Assertions.notNull rejects the mapped null.
	public IssueCommentInfo addPullRequestIssueComment(RepositoryId repositoryId, PullRequestInfo pullRequest, @NotNull String subjectId, @NotNull String body) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.addPullRequestIssueComment(subjectId, body, f);
			return Assertions.notNull(mapIssueComment((IssueComment) f.get(), repositoryId, pullRequest,
					p -> p.getTargetAnchor().getRef().getRevision()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// Returns the review state the server reports after submitting, without mapping it.
	public PullRequestReviewState submitPullRequestReview(PullRequestReviewEvent event, String reviewId) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.submitPullRequestReview(event, reviewId, f);
			return (PullRequestReviewState) f.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// Reads one review comment by id and builds it against the given pull request's target
	// revision.
	public @NotNull ReviewCommentInfo readPullRequestLineComment(@NotNull RepositoryId repositoryId, PullRequestInfo pullRequest, String id) throws IOException
	{
		final ReviewCommentInfo comment;
		try {
			var f = new CallbackFuture();
			client.readPullRequestLineComment(id, f);
			comment = Assertions.notNull(mapReviewComment((PullRequestReviewComment) f.get(), repositoryId, pullRequest,
					p -> p.getTargetAnchor().getRef().getRevision()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
		return comment;
	}

	public List<UserInfo> listCollaborators(@NotNull RepositoryId repositoryId) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.readRepositoryCollaborators(repositoryId.getOwner(), repositoryId.getName(), f);
			// A single answer, not paged: each User is mapped with mapUser, and a null list would
			// throw NullPointerException from stream().
			return ((List<User>) f.get()).stream().map(GitHubApiClient::mapUser).collect(java.util.stream.Collectors.toList());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// Paged read with no size argument; the pager's results list is returned once paging stops.
	public List<UserInfo> listReviewCandidates(@NotNull RepositoryId repositoryId)
	{
		final ReviewCandidatesQuery pager = new ReviewCandidatesQuery(client, repositoryId, onFailure);
		drainPages(pager, false);
		return pager.results;
	}

	public void checkOrganizationAccess(@NotNull String user) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.checkOrganizationAccess(user, f);
			// Only completion matters: a normal return means the check passed, and any failure
			// surfaces as an IOException.
			f.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	// Returns the raw string answer of the isOrganization request; nothing here turns it into a
	// boolean.
	public String getOwnerType(@NotNull String owner) throws IOException
	{
		try {
			var f = new CallbackFuture();
			client.isOrganization(owner, f);
			return (String) f.get();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (java.util.concurrent.ExecutionException e) {
			handleFailure(e);
			throw new IOException(e.getCause());
		}
	}

	@SuppressWarnings("SameParameterValue")
	public List<RepositoryInfo> listRepositories(int maxOwnerCount, int maxRepositoryCount, UrlKind kind)
	{
		// Both counts go straight to the query, and onProgress is passed along. Results come from
		// the pager's map values, one entry per key.
		final RepositoriesQuery pager = new RepositoriesQuery(client, maxOwnerCount, maxRepositoryCount, kind, onProgress, onFailure);
		drainPages(pager, false);
		return pager.results.values().stream().toList();
	}

	// Binds this instance's onFailure to the static helper, so single requests and paged queries
	// report through the same callback.
	private void handleFailure(java.util.concurrent.ExecutionException e) throws IOException
	{
		logExecutionFailure(e, onFailure);
	}

	// Loops until a page contains no item with a next page, or until includeSeen is set; with
	// includeSeen the first page ends the loop. A PagingException ends paging silently, so callers
	// receive whatever results the pager collected before the failure. Each call passes the
	// previous page back so the pager can continue from it; the first call passes null.
	private void drainPages(@NotNull PagedQuery pager, boolean includeSeen)
	{
		PageResult page = null;
		boolean unfinished;
		do {
			try {
				page = pager.nextPage(page);
				unfinished = false;
				// An empty item list leaves unfinished false and ends the loop, even without
				// includeSeen.
				for (PageItem pageItem : page.getItems()) {
					// An item with a next page asks for another page. Null items are skipped rather
					// than ending the loop.
					if (pageItem != null && pageItem.hasNextPage && !includeSeen) {
						unfinished = true;
						break;
					}
				}
			} catch (PagingException e) {
				unfinished = false;
			}
		} while (unfinished);
	}

	// Logs the failure and runs onFailure before any throw, so the callback runs in every case.
	// Only an ApolloNetworkException that has its own cause leads to a throw here, with the
	// innermost message as text and no cause attached. Otherwise the method returns and the caller
	// throws.
	private static void logExecutionFailure(@NotNull java.util.concurrent.ExecutionException e, @Nullable Runnable onFailure) throws IOException
	{
		LOG.error("Execution exception", e);
		if (onFailure != null) {
			onFailure.run();
		}
		if (e.getCause() instanceof ApolloNetworkException && e.getCause().getCause() != null) {
			throw new IOException(e.getCause().getCause().getMessage());
		}
	}

	/**
	 * Converts the GraphQL pull request fragment to a {@link PullRequestInfo}; returns null if the
	 * repository URLs or one of the anchors cannot be resolved.
	 */
	@SuppressWarnings("DataFlowIssue")
	@Nullable
	static PullRequestInfo mapPullRequest(PullRequest pr)
	{
		final String nodeId = pr.getId();
		final long number = pr.getNumber();
		final String title = pr.getTitle();
		final String description = pr.getBody();
		// updatedAt is parsed as a zoned ISO-8601 date-time; text in another form throws
		// DateTimeParseException, which is not caught here.
		final Date changedDate = Date.from(ZonedDateTime.parse((CharSequence) pr.getUpdatedAt()).toInstant());
		final boolean isDraft = pr.isDraft();
		final String htmlUrl = (String) pr.getUrl();
		final PullRequestState state = pr.getState();
		final String sourceBranchName = pr.getHeadRefName();
		final String sourceRevisionId = (String) pr.getHeadRefOid();
		var headRepository = pr.getHeadRepository();
		// A pull request may have no head repository; sourceRepo is then null, and createAnchor
		// falls back to the author.
		final PullRequestRepository sourceRepo = headRepository != null ? headRepository.getPullRequestRepository() : null;
		final UserInfo fromUser;
		boolean viewerDidAuthor = pr.getViewerDidAuthor();
		// Without an author fromUser stays null. As in mapUser, the third UserInfo field is null.
		final PullRequestAuthor prAuthor = pr.getAuthor() != null ? pr.getAuthor().getPullRequestAuthor() : null;
		if (prAuthor != null) {
			fromUser = new UserInfo(prAuthor.getOnNode().getId(), prAuthor.getLogin(), null);
		} else {
			fromUser = null;
		}
		final PullRequestRepository targetRepo = pr.getBaseRepository().getPullRequestRepository();

		final String targetBranchName = pr.getBaseRefName();
		final String targetRevisionId = (String) pr.getBaseRefOid();

		var assignees = pr.getAssignees();
		var requestedReviewers = pr.getReviewRequests();
		var reviews = pr.getReviews();

		// The pull request's own identity and URLs come from its repository, while the target
		// anchor uses the base repository.
		final PullRequestRepository rawBaseRepository = pr.getRepository().getPullRequestRepository();
		final RepositoryAnchorPair repositoryAnchorPair;
		// A URL that RemoteUrls.parse rejects makes the whole pull request map to null.
		try {
			repositoryAnchorPair = new RepositoryAnchorPair(
					new RepositoryId(rawBaseRepository.getOwner().getLogin(), rawBaseRepository.getName()),
					RemoteUrls.parse((String) rawBaseRepository.getUrl(), (String) rawBaseRepository.getSshUrl())
			);
		} catch (IOException e) {
			return null;
		}
		
		final var id = new PullRequestId(repositoryAnchorPair.repositoryId, number);

		// Collected into a set, so repeated states collapse into one. Any null, whether from a
		// null node or from the mapper, is removed afterwards by removeNulls.
		final Set reviewStates = reviews.getNodes()
				.stream()
				.map(o -> o == null ? null : ReviewStateMapper.map(o.getState().toString(), viewerDidAuthor, o.getViewerDidAuthor()))
				.collect(Collectors.toSet());
		CollectionUtil.removeNulls(reviewStates);

		final PullRequestStatus status;
		final BaseAnchor targetAnchor;
		try {
			// Uses the base branch and revision. A revision that RefParser rejects arrives as an
			// IOException, and the pull request maps to null. Assertions.notNull needs a
			// repository id, which requires a base repository or an author.
			targetAnchor = (BaseAnchor) createAnchor(targetBranchName, targetRevisionId, targetRepo, fromUser,
					(repositoryId, urls, branchName, displayBranchName, revision) -> new BaseAnchor(Assertions.notNull(repositoryId), urls, displayBranchName, displayBranchName, new AnchorRef(revision)));
		} catch (IOException e) {
			return null;
		}
		// createAnchor returns whatever the factory builds; a null here is logged and skips the
		// pull request.
		if (targetAnchor == null) {
			LOG.warn("Ignoring pull request #" + number + " because target-anchor is invalid");
			return null;
		}

		final HeadAnchor sourceAnchor;
		try {
			// The source factory accepts a null repository id, so a pull request with neither head
			// repository nor author still gets a source anchor.
			sourceAnchor = (HeadAnchor) createAnchor(sourceBranchName, sourceRevisionId, sourceRepo, fromUser,
					(repositoryId, urls, branchName, displayBranchName, revision) -> new HeadAnchor(repositoryId, urls, displayBranchName, displayBranchName, new AnchorRef(revision)));
		} catch (IOException e) {
			return null;
		}
		if (sourceAnchor == null) {
			LOG.warn("Ignoring pull request #" + number + " because source-anchor is invalid");
			return null;
		}
		// A null state throws NullPointerException. OPEN, CLOSED, MERGED and UNKNOWN__ map one to
		// one, and any other constant throws IllegalArgumentException.
		switch (Objects.requireNonNull(state)) {
			case OPEN -> status = PullRequestStatus.open;
			case CLOSED -> status = PullRequestStatus.closed;
			case MERGED -> status = PullRequestStatus.merged;
			case UNKNOWN__ -> status = PullRequestStatus.unknown__;
			default -> throw new IllegalArgumentException();

		}

		// The open flag is true only for OPEN and is set apart from status. Assignees are mapped
		// without null checks, while requested reviewers are filtered as below.
		return new PullRequestInfo(
				id,
				nodeId,
				targetAnchor,
				sourceAnchor,
				changedDate,
				fromUser,
				title,
				description,
				isDraft,
				state == PullRequestState.OPEN,
				htmlUrl,
				assignees.getNodes()
						.stream()
						.map(o -> mapUser(o.getUser()))
						.collect(Collectors.toSet()),
				requestedReviewers.getNodes()
						.stream()
						.map(o -> {
							// Each missing level, whether the node, the reviewer or its user, is
							// logged with the pull request number and yields null, which the
							// filter after this map removes.
							if (o == null) {
								LOG.warn("Pull request #" + number + " bn is null.");
								return null;
							}
							var requestedReviewer = o.getRequestedReviewer();
							if (requestedReviewer == null) {
								LOG.warn("Pull request #" + number + " reviewer is null.");
								return null;
							}
							User user = requestedReviewer.getUser();
							if (user == null) {
								LOG.warn("Pull request #" + number + " user is null.");
								return null;
							}

							return mapUser(user);
						})
						.filter(Objects::nonNull)
						.collect(Collectors.toSet()),
				reviewStates,
				status
		);
	}

	// Takes the repository part from fromRepo when present; otherwise it uses fromUser's id and
	// login with no URLs, and otherwise leaves both null. Example: no head repository but an
	// author gives a RepositoryId of that author's id and login and null URLs. The branch is
	// passed to the factory as both branch and display name.
	private static PullRequestAnchor createAnchor(String branchName, String revisionId, @Nullable PullRequestRepository fromRepo, @Nullable UserInfo fromUser,
												  AnchorFactory factory) throws IOException
	{
		BranchName branch = BranchName.of(branchName);
		// A malformed revision id fails here as an IOException, before any repository parsing.
		RevisionRef revision = parseRef(revisionId);
		RepositoryId repositoryId;
		RemoteUrls fromUrls;
		if (fromRepo != null) {
			var repositoryAnchor = new RepositoryAnchorPair(
					new RepositoryId(fromRepo.getOwner().getLogin(), fromRepo.getName()),
					RemoteUrls.parse((String) fromRepo.getUrl(), (String) fromRepo.getSshUrl())
			);
			repositoryId = repositoryAnchor.repositoryId;
			fromUrls = repositoryAnchor.urls;
		} else if (fromUser != null) {
			repositoryId = new RepositoryId(fromUser.getId(), fromUser.getLogin());
			fromUrls = null;
		} else {
			repositoryId = null;
			fromUrls = null;
		}
		return factory.create(repositoryId, fromUrls, branch, branch, revision);
	}

	// Rewraps RefSyntaxException as IOException, so createAnchor's callers handle a single
	// exception type.
	private static RevisionRef parseRef(String ref) throws IOException
	{
		try {
			return RefParser.parse(ref);
		} catch (RefSyntaxException e) {
			throw new IOException(e);
		}
	}

	// Only one of the two URLs is parsed, chosen by kind. The parent is set only when the result
	// carries one, and a missing default branch gives a null branch name.
	static RepositoryInfo mapRepository(@NotNull RepositoryResult repo, @NotNull UrlKind kind)
	{
		String url = (String) repo.getUrl();
		String sshUrl = (String) repo.getSshUrl();
		RepositoryId parent = null;
		var repositoryParent = repo.getParent();
		if (repositoryParent != null) {
			parent = new RepositoryId(repositoryParent.getOwner().getLogin(), repositoryParent.getName());
		}

		final RemoteUrl remoteUrl;
		if (kind == UrlKind.SSH) {
			remoteUrl = RemoteUrl.parse(sshUrl);
		} else {
			remoteUrl = RemoteUrl.parse(url);
		}
		var branchName = repo.getDefaultBranchRef();
		return new RepositoryInfo(
				new RepositoryId(repo.getOwner().getLogin(), repo.getName()),
				repo.getId(),
				repo.getOwner().getLogin(),
				remoteUrl,
				parent,
				branchName != null ? BranchName.of(branchName.getName()) : null,
				repo.getHasIssuesEnabled()
		);
	}

	// Copies id and login; the third UserInfo field is always null here.
	static @NotNull UserInfo mapUser(@NotNull User user)
	{
		return new UserInfo(user.getId(), user.getLogin(), null);
	}

	@Nullable
	@SuppressWarnings("DataFlowIssue")
	static IssueCommentInfo mapIssueComment(IssueComment comment, RepositoryId repositoryId, PullRequestInfo pullRequest, Function<PullRequestInfo, RevisionRef> baseRef)
	{
		// databaseId arrives as either Long or Integer, and both become a long; any other type
		// throws ClassCastException.
		final long id = comment.getDatabaseId() instanceof Long ? ((Long) comment.getDatabaseId()) : ((Integer) comment.getDatabaseId()).longValue();
		// The revision comes from the supplied function, not from the comment; every caller here
		// picks the target anchor's revision.
		final RevisionRef revision = baseRef.apply(pullRequest);
		final Date changed = Date.from(ZonedDateTime.parse((CharSequence) comment.getUpdatedAt()).toInstant());
		var issueCommentAuthor = comment.getAuthor();
		// A missing author maps to null. The id, revision and date are computed before this check,
		// so a malformed date still throws.
		if (issueCommentAuthor == null) {
			return null;
		}
		Author author = issueCommentAuthor.getAuthor();
		final UserInfo user = new UserInfo(author.getOnNode().getId(), author.getLogin(), null);
		return new IssueCommentInfo(
				repositoryId,
				comment.getId(),
				id,
				revision,
				changed,
				user,
				comment.getBody(),
				pullRequest
		);
	}

	// Same conversion as mapIssueComment plus a review position. Returns null when either the
	// author or the position is missing.
	@Nullable
	@SuppressWarnings("DataFlowIssue")
	private static ReviewCommentInfo mapReviewComment(PullRequestReviewComment comment, RepositoryId repositoryId, PullRequestInfo pullRequest, Function<PullRequestInfo, RevisionRef> baseRef)
	{
		final long id = comment.getDatabaseId() instanceof Long ? ((Long) comment.getDatabaseId()) : ((Integer) comment.getDatabaseId()).longValue();
		final RevisionRef revision = baseRef.apply(pullRequest);
		final Date changed = Date.from(ZonedDateTime.parse((CharSequence) comment.getUpdatedAt()).toInstant());
		var reviewCommentAuthor = comment.getAuthor();
		if (reviewCommentAuthor == null) {
			return null;
		}
		Author author = reviewCommentAuthor.getAuthor();
		final UserInfo user = new UserInfo(author.getOnNode().getId(), author.getLogin(), null);
		String path = comment.getPath();
		var position = comment.getPosition();
		// A null position makes the whole comment map to null, which every caller here then
		// rejects through Assertions.notNull.
		if (position == null) {
			return null;
		}
		// The path is normalized before the position is built, and the third argument is always
		// false here.
		final ReviewPosition reviewPosition = ReviewPosition.of(PathNormalizer.normalize(path), position, false);
		// reviewId is set only for PENDING comments, taken from their review; comments in any
		// other state carry null.
		String reviewId = comment.getState().equals(PullRequestReviewCommentState.PENDING) ? comment.getPullRequestReview().getId() : null;
		return new ReviewCommentInfo(
				repositoryId,
				comment.getId(),
				id,
				revision,
				changed,
				user,
				reviewPosition,
				comment.getBody(),
				reviewId,
				pullRequest
		);
	}

	@Nullable
	static IssueNodeInfo mapIssueNode(@Nullable IssueNode issue)
	{
		// Null in gives null out; otherwise the id, number, title and state are copied.
		if (issue == null) {
			return null;
		}
		return new IssueNodeInfo(
				issue.getId(),
				issue.getNumber(),
				issue.getTitle(),
				issue.getState()
		);
	}

	// Returns the cursor of the item chosen by getInfo, or null when the page or that item is
	// missing.
	@Nullable
	@SuppressWarnings("DataFlowIssue")
	private static String firstValue(@Nullable PageResult page, Function<PageResult, PageItem> getInfo)
	{
		PageItem pageItem = page != null ? getInfo.apply(page) : null;
		return pageItem != null ? pageItem.cursor : null;
	}

	// Returns true when there is no page or no item, and also when the chosen item's hasNextPage
	// flag is set.
	static boolean isLastPage(@Nullable PageResult page, Function<PageResult, PageItem> getInfo)
	{
		PageItem pageItem = page != null ? getInfo.apply(page) : null;
		return pageItem == null || pageItem.hasNextPage;
	}
}
