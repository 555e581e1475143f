/*
 * Builds one GraphQL request per page for a repository's pull requests and sends it through the
 * paging base class. For each returned node, the head repository is mapped first so the exclude
 * function can drop the pull request. A kept node is mapped, added to results, and its mapped
 * comments go to the comment sink keyed by node id. The cursor from the previous page result
 * drives the next request.
 */
package norterex;

import com.google.gson.reflect.TypeToken;
import com.syntevo.norterex.graphql.github.SgGitHubClient;
import com.syntevo.norterex.graphql.github.fragment.IssueComment;
import com.syntevo.norterex.graphql.github.fragment.PullRequest;
import com.syntevo.norterex.graphql.github.fragment.RepositoryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pages through the pull requests of one repository in the given states, most recently updated
 * first. A pull request whose head repository the exclude function rejects is left out; the
 * conversation comments of the others go to a {@link CommentSink}.
 */
public class PullRequestSearchQuery extends PagedQuery
{
	/**
	 * This is the number of comments requested per pull request; later comments are not read.
	 */
	private static final int COMMENTS_MAX = 100;
	private static final String DOCUMENT = SgGitHubClient.document(
			"query SearchPullRequests($owner: String!, $name: String!, $states: [PullRequestState!], $first: Int!, $after: String, "
			+ SgGitHubClient.PULL_REQUEST_VARIABLES + ") { repository(owner: $owner, name: $name) { pullRequests(states: $states, "
			+ "first: $first, after: $after, orderBy: {field: UPDATED_AT, direction: DESC}) { pageInfo { endCursor hasNextPage } "
			+ "nodes { ...PullRequest headRepositoryInfo: headRepository { ...RepositoryResult } "
			+ "comments(first: $commentsMax) { nodes { ...IssueComment } } } } } }",
			SgGitHubClient.PULL_REQUEST_FRAGMENT, SgGitHubClient.PULL_REQUEST_AUTHOR_FRAGMENT, SgGitHubClient.PULL_REQUEST_REPOSITORY_FRAGMENT,
			SgGitHubClient.USER_FRAGMENT, SgGitHubClient.REPOSITORY_RESULT_FRAGMENT, SgGitHubClient.ISSUE_COMMENT_FRAGMENT,
			SgGitHubClient.AUTHOR_FRAGMENT);

	/**
	 * Grows across calls of nextPage and nothing here clears it, so it holds every kept pull
	 * request of all pages read so far.
	 */
	final List<PullRequestInfo> results = new ArrayList<>();

	private final RepositoryId repositoryId;
	private final List<String> states;
	private final Map<String, UrlKind> urlKinds;
	private final Function<RepositoryInfo, Boolean> excludeFork;
	private final int pageSize;
	private final CommentSink commentSink;

	/**
	 * @param urlKinds which URL of a head repository to read, by "owner/name"; https when missing
	 */
	public PullRequestSearchQuery(@NotNull SgGitHubClient client, @NotNull RepositoryId repositoryId, @NotNull List<String> states,
								  @NotNull Map<String, UrlKind> urlKinds, @NotNull Function<RepositoryInfo, Boolean> excludeFork, int pageSize,
								  @NotNull CommentSink commentSink, @Nullable Runnable onFailure)
	{
		super(client, onFailure);
		this.repositoryId = repositoryId;
		this.states = states;
		this.urlKinds = urlKinds;
		this.excludeFork = excludeFork;
		this.pageSize = pageSize;
		this.commentSink = commentSink;
	}

	@Override
	public @NotNull PageResult nextPage(@Nullable PageResult previous) throws PagingException
	{
		// In the argument order PullRequestsQuery uses, review requests and reviews are limited to
		// the inherited PAGE_SIZE and comments to COMMENTS_MAX. The number of pull requests per
		// page is pageSize, set below.
		final Map<String, Object> variables = SgGitHubClient.pullRequestLimits(PAGE_SIZE, PAGE_SIZE, PAGE_SIZE, COMMENTS_MAX);
		variables.put("owner", repositoryId.getOwner());
		variables.put("name", repositoryId.getName());
		variables.put("states", states);
		variables.put("first", pageSize);
		// Takes the cursor from item 0 of the previous result, which is the only item each page
		// returns here; previous is null on the first call.
		variables.put("after", cursor(previous, 0));
		final Connection<Node> page = (Connection<Node>) fetch("SearchPullRequests", DOCUMENT, variables,
				TypeToken.getParameterized(Connection.class, Node.class).getType(), "repository", "pullRequests");
		// A null page yields a single PageItem built from null and false, which ends the paging
		// instead of throwing.
		if (page == null) {
			return new PageResult(List.of(new PageItem(null, false)));
		}
		for (Node node : page.getNodes()) {
			// When headRepositoryInfo is null, the exclude check is skipped and the pull request
			// is kept.
			if (node.headRepositoryInfo != null) {
				// This is the key into urlKinds; for example, owner login "dev" and name "lib"
				// give "dev/lib". A name not listed there reads the https URL.
				final String name = node.headRepositoryInfo.getOwner().getLogin() + "/" + node.headRepositoryInfo.getName();
				final RepositoryInfo headRepository = GitHubApiClient.mapRepository(node.headRepositoryInfo, urlKinds.getOrDefault(name, UrlKind.HTTPS));
				// Boolean.TRUE.equals treats a null answer from the exclude function like false,
				// so the pull request stays.
				if (Boolean.TRUE.equals(excludeFork.apply(headRepository))) {
					continue;
				}
			}
			final PullRequestInfo pullRequest = GitHubApiClient.mapPullRequest(node);
			// Nodes the mapper returns null for are dropped together with their comments, and the
			// sink is not called for them.
			if (pullRequest == null) {
				continue;
			}
			results.add(pullRequest);
			final List<CommentInfo> comments = new ArrayList<>();
			// Holds at most COMMENTS_MAX entries, the commentsMax limit sent in the variables.
			for (IssueComment comment : node.comments.getNodes()) {
				final IssueCommentInfo info = GitHubApiClient.mapIssueComment(comment, repositoryId, pullRequest,
						p -> p.getTargetAnchor().getRef().getRevision());
				if (info != null) {
					comments.add(info);
				}
			}
			// Called once per kept pull request, even when its comment list is empty.
			commentSink.onComments(pullRequest.getNodeId(), comments);
		}
		return new PageResult(List.of(page.toPageItem()));
	}

	/**
	 * Adds the two aliased fields of the query, headRepositoryInfo and comments, to the
	 * PullRequest fragment, so they are read from the same JSON node.
	 */
	private static class Node extends PullRequest
	{
		private RepositoryResult headRepositoryInfo;
		private Connection<IssueComment> comments;
	}
}
