/*
 * Runs one GraphQL query per page against a repository node id, asking for a page of pull requests
 * with up to 100 comments each. Each page adds every pull request as an issue record to results
 * and passes that pull request's mapped comments, keyed by its node id, to the sink, then returns
 * a page item built from the connection so the next call can continue. A missing repository or
 * pull request list yields a final item and ends paging.
 */
package norterex;

import com.google.gson.reflect.TypeToken;
import com.syntevo.norterex.graphql.github.SgGitHubClient;
import com.syntevo.norterex.graphql.github.fragment.IssueComment;
import com.syntevo.norterex.graphql.github.fragment.IssueNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pages through the pull requests of a repository given by its node id, as issues ({@link IssueNodeInfo}),
 * and hands the conversation comments of each to a {@link CommentSink}.
 */
public class IssueCommentsListQuery extends PagedQuery
{
	/**
	 * Per pull request cap; the query asks for no further comment pages, so comments beyond the
	 * first 100 of a pull request are not read.
	 */
	private static final int COMMENTS_MAX = 100;
	private static final String DOCUMENT = SgGitHubClient.document(
			"query IssueCommentsList($id: ID!, $first: Int!, $after: String, $commentsMax: Int!) { node(id: $id) { ... on Repository { "
			+ "name owner { login } pullRequests(first: $first, after: $after) { pageInfo { endCursor hasNextPage } "
			+ "nodes { ...IssueNode comments(first: $commentsMax) { nodes { ...IssueComment } } } } } } }",
			SgGitHubClient.ISSUE_NODE_FRAGMENT, SgGitHubClient.ISSUE_COMMENT_FRAGMENT, SgGitHubClient.AUTHOR_FRAGMENT);

	/**
	 * The issues read so far ({@link IssueNodeInfo}).
	 */
	final List results = new ArrayList();

	/**
	 * Node id of the repository, not owner and name; the query resolves it through node(id).
	 */
	private final String repositoryId;
	private final int pageSize;
	private final CommentSink onComments;

	public IssueCommentsListQuery(@NotNull SgGitHubClient client, @NotNull String repositoryId, int pageSize, @NotNull CommentSink onComments,
								  @Nullable Runnable onFailure)
	{
		super(client, onFailure);
		this.repositoryId = repositoryId;
		this.pageSize = pageSize;
		this.onComments = onComments;
	}

	@Override
	public @NotNull PageResult nextPage(@Nullable PageResult previous) throws PagingException
	{
		final Map<String, Object> variables = new java.util.HashMap<>();
		variables.put("id", repositoryId);
		variables.put("first", pageSize);
		variables.put("after", cursor(previous, 0));
		variables.put("commentsMax", COMMENTS_MAX);
		final RepositoryNode repository = (RepositoryNode) fetch("IssueCommentsList", DOCUMENT, variables, RepositoryNode.class, "node");
		// An id that does not resolve to a repository, or a repository without a pull request
		// list, gives a single item with a null cursor and false, matching an endCursor and
		// hasNextPage pair that reports no more pages.
		if (repository == null || repository.pullRequests == null) {
			return new PageResult(List.of(new PageItem(null, false)));
		}
		// Owner and name come from the response, so each mapped comment carries the repository as
		// the server reports it.
		final RepositoryId id = new RepositoryId(repository.owner.login, repository.name);
		for (Node node : repository.pullRequests.getNodes()) {
			results.add(GitHubApiClient.mapIssueNode(node));
			final List<CommentInfo> comments = new ArrayList<>();
			for (IssueComment comment : node.comments.getNodes()) {
				// Mapped with no pull request and a revision function returning null, so these
				// comments carry no revision; a comment the mapper returns null for is dropped.
				final IssueCommentInfo info = GitHubApiClient.mapIssueComment(comment, id, null, p -> null);
				if (info != null) {
					comments.add(info);
				}
			}
			// The sink is called once per pull request even when its list is empty, so every pull
			// request of the page is reported.
			onComments.onComments(node.getId(), comments);
		}
		return new PageResult(List.of(repository.pullRequests.toPageItem()));
	}

	/**
	 * Response shapes filled by fetch; the field names match the query's selections.
	 */
	private static class RepositoryNode
	{
		private String name;
		private Owner owner;
		private Connection<Node> pullRequests;
	}

	private static class Owner
	{
		private String login;
	}

	private static class Node extends IssueNode
	{
		private Connection<IssueComment> comments;
	}
}
