/*
 * Runs one GraphQL query per page for a repository given by owner and name, fetching pull requests
 * with the full pull request fragment and up to 100 conversation comments each. Each pull request
 * is mapped first; its comments are then mapped with that pull request and its target revision,
 * and each is passed to the subscriber as soon as it is read. After every page the subscription
 * callback, if set, gets the number of comments delivered, and the returned page item lets the
 * next call continue after this page.
 */
package norterex;

import com.google.gson.reflect.TypeToken;
import com.syntevo.norterex.graphql.github.SgGitHubClient;
import com.syntevo.norterex.graphql.github.fragment.IssueComment;
import com.syntevo.norterex.graphql.github.fragment.PullRequest;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pages through the pull requests of a repository and hands each of their conversation comments
 * ({@link IssueCommentInfo}) to a subscriber.
 */
public class IssueCommentsQuery extends PagedQuery
{
	private static final int COMMENTS_MAX = 100;
	private static final String DOCUMENT = SgGitHubClient.document(
			"query IssueComments($owner: String!, $name: String!, $first: Int!, $after: String, " + SgGitHubClient.PULL_REQUEST_VARIABLES + ") { "
			+ "repository(owner: $owner, name: $name) { pullRequests(first: $first, after: $after) { pageInfo { endCursor hasNextPage } "
			+ "nodes { ...PullRequest comments(first: $commentsMax) { nodes { ...IssueComment } } } } } }",
			SgGitHubClient.PULL_REQUEST_FRAGMENT, SgGitHubClient.PULL_REQUEST_AUTHOR_FRAGMENT, SgGitHubClient.PULL_REQUEST_REPOSITORY_FRAGMENT,
			SgGitHubClient.USER_FRAGMENT, SgGitHubClient.ISSUE_COMMENT_FRAGMENT, SgGitHubClient.AUTHOR_FRAGMENT);

	private final RepositoryId repositoryId;
	private final int pageSize;
	/**
	 * Receives each mapped comment one at a time, on the thread that runs nextPage.
	 */
	private final Consumer subscriber;
	@Nullable
	private final SubscriptionCallback onSubscription;

	public IssueCommentsQuery(@NotNull SgGitHubClient client, @NotNull String repoName, @NotNull String repoOwner, int pageSize,
							  @NotNull Consumer subscriber, @Nullable Runnable onFailure, @Nullable SubscriptionCallback onSubscription)
	{
		super(client, onFailure);
		this.repositoryId = new RepositoryId(repoOwner, repoName);
		this.pageSize = pageSize;
		this.subscriber = subscriber;
		this.onSubscription = onSubscription;
	}

	@Override
	public @NotNull PageResult nextPage(@Nullable PageResult previous) throws PagingException
	{
		// The shared helper builds the variables the pull request fragment declares, together with
		// the comment cap, before this query's own variables are added to the same map.
		final Map<String, Object> variables = SgGitHubClient.pullRequestLimits(PAGE_SIZE, PAGE_SIZE, PAGE_SIZE, COMMENTS_MAX);
		variables.put("owner", repositoryId.getOwner());
		variables.put("name", repositoryId.getName());
		variables.put("first", pageSize);
		variables.put("after", cursor(previous, 0));
		final Connection<Node> page = (Connection<Node>) fetch("IssueComments", DOCUMENT, variables,
				TypeToken.getParameterized(Connection.class, Node.class).getType(), "repository", "pullRequests");
		// A null connection at repository.pullRequests gives a final item with a null cursor and
		// false, which ends paging.
		if (page == null) {
			return new PageResult(List.of(new PageItem(null, false)));
		}
		int count = 0;
		for (Node node : page.getNodes()) {
			final PullRequestInfo pullRequest = GitHubApiClient.mapPullRequest(node);
			// A pull request that cannot be mapped is skipped together with all of its comments.
			if (pullRequest == null) {
				continue;
			}
			for (IssueComment comment : node.comments.getNodes()) {
				// The revision function takes the target side's revision from the pull request, so
				// each comment is tied to that revision.
				final IssueCommentInfo info = GitHubApiClient.mapIssueComment(comment, repositoryId, pullRequest,
						p -> p.getTargetAnchor().getRef().getRevision());
				if (info != null) {
					subscriber.accept(info);
					// Counts only comments that mapped to non-null, so the count equals the
					// subscriber calls of this page; three pull requests with 2, 0 and 1 mappable
					// comments report 3.
					count++;
				}
			}
		}
		// Reported once per page, even when no comment came in.
		if (onSubscription != null) {
			onSubscription.onReceived(count);
		}
		return new PageResult(List.of(page.toPageItem()));
	}

	private static class Node extends PullRequest
	{
		private Connection<IssueComment> comments;
	}
}
