/*
 * Reads the viewer's pull requests one page at a time. The variables are built from limits fixed
 * at construction plus the cursor of the previous page. Each mapped pull request is stored by id
 * in insertion order, so one seen again on a later page replaces the earlier value but keeps its
 * first position. After every non-null page, the progress callback receives the running count.
 */
package norterex;

import com.google.gson.reflect.TypeToken;
import com.syntevo.norterex.graphql.github.SgGitHubClient;
import com.syntevo.norterex.graphql.github.fragment.PullRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pages through the viewer's pull requests, most recently updated first. The URL kind is not needed:
 * pull requests keep both URLs of their repositories ({@link RemoteUrls}).
 */
public class PullRequestsQuery extends PagedQuery
{
	private static final String DOCUMENT = SgGitHubClient.document(
			"query ViewerPullRequests($first: Int!, $after: String, $readCommits: Boolean!, $commitsMax: Int!, "
			+ SgGitHubClient.PULL_REQUEST_VARIABLES + ") { viewer { pullRequests(first: $first, after: $after, "
			+ "orderBy: {field: UPDATED_AT, direction: DESC}) { pageInfo { endCursor hasNextPage } "
			+ "nodes { ...PullRequest commits(last: $commitsMax) @include(if: $readCommits) { totalCount } } } } }",
			SgGitHubClient.PULL_REQUEST_FRAGMENTS);

	/**
	 * The pull requests read so far, by id.
	 */
	final Map<PullRequestId, PullRequestInfo> results = new LinkedHashMap<>();

	private final boolean readCommits;
	private final int commitsMax;
	/**
	 * Built once in the constructor and copied per call in nextPage, so the per-page entries never
	 * change it.
	 */
	private final Map<String, Object> limits;
	@Nullable
	private final Consumer<Integer> onProgress;

	public PullRequestsQuery(@NotNull SgGitHubClient client, @NotNull UrlKind kind, boolean readComments, boolean readCommits, boolean readReviews,
							 int commitsMax, int commentsMax, int reviewsMax, int reviewRequestsMax,
							 @Nullable Consumer<Integer> onProgress, @Nullable Runnable onFailure)
	{
		super(client, onFailure);
		this.readCommits = readCommits;
		this.commitsMax = commitsMax;
		// Connections that are not read are asked for with no entries.
		this.limits = SgGitHubClient.pullRequestLimits(PAGE_SIZE, reviewRequestsMax, readReviews ? reviewsMax : 0, readComments ? commentsMax : 0);
		this.onProgress = onProgress;
	}

	@Override
	public @NotNull PageResult nextPage(@Nullable PageResult previous) throws PagingException
	{
		final Map<String, Object> variables = new LinkedHashMap<>(limits);
		variables.put("first", PAGE_SIZE);
		variables.put("after", cursor(previous, 0));
		// When readCommits is false, @include leaves the commits connection out of the response.
		// commitsMax is still sent because the query declares it as a non-null Int.
		variables.put("readCommits", readCommits);
		variables.put("commitsMax", commitsMax);
		final Connection<PullRequest> page = (Connection<PullRequest>) fetch("ViewerPullRequests", DOCUMENT, variables,
				TypeToken.getParameterized(Connection.class, PullRequest.class).getType(), "viewer", "pullRequests");
		if (page == null) {
			// A null page ends the paging in the same way as the repository search, and onProgress
			// is not called for it.
			return new PageResult(java.util.List.of(new PageItem(null, false)));
		}
		for (PullRequest node : page.getNodes()) {
			final PullRequestInfo info = GitHubApiClient.mapPullRequest(node);
			if (info != null) {
				results.put(info.getId(), info);
			}
		}
		if (onProgress != null) {
			// Reports the number of distinct pull requests read so far, not the size of this page.
			// For example, two pages of 50 with 3 repeated ids report 50 and then 97.
			onProgress.accept(results.size());
		}
		return new PageResult(java.util.List.of(page.toPageItem()));
	}
}
