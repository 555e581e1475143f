/*
 * Pages through a repository's assignable users, one GraphQL query per page. Each user is mapped
 * and appended to results in arrival order. Each nextPage call passes the cursor of item 0 of the
 * previous result and returns a single PageItem, so results keeps growing across calls.
 */
package norterex;

import com.google.gson.reflect.TypeToken;
import com.syntevo.norterex.graphql.github.SgGitHubClient;
import com.syntevo.norterex.graphql.github.fragment.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pages through the users who can be asked to review a pull request of a repository.
 */
public class ReviewCandidatesQuery extends PagedQuery
{
	private static final String DOCUMENT = SgGitHubClient.document(
			"query ReviewCandidates($owner: String!, $name: String!, $first: Int!, $after: String) { "
			+ "repository(owner: $owner, name: $name) { assignableUsers(first: $first, after: $after) { "
			+ "pageInfo { endCursor hasNextPage } nodes { ...User } } } }", SgGitHubClient.USER_FRAGMENT);

	final List<UserInfo> results = new ArrayList<>();

	private final RepositoryId repositoryId;

	public ReviewCandidatesQuery(@NotNull SgGitHubClient client, @NotNull RepositoryId repositoryId, @Nullable Runnable onFailure)
	{
		super(client, onFailure);
		this.repositoryId = repositoryId;
	}

	@Override
	public @NotNull PageResult nextPage(@Nullable PageResult previous) throws PagingException
	{
		final Map<String, Object> variables = new java.util.HashMap<>();
		variables.put("owner", repositoryId.getOwner());
		variables.put("name", repositoryId.getName());
		// The page size is the fixed PAGE_SIZE, not a count the caller chooses.
		variables.put("first", PAGE_SIZE);
		variables.put("after", cursor(previous, 0));
		// The path repository, then assignableUsers, picks the connection out of the response; the
		// type token lets it be read as a Connection of User.
		final Connection<User> page = (Connection<User>) fetch("ReviewCandidates", DOCUMENT, variables,
				TypeToken.getParameterized(Connection.class, User.class).getType(), "repository", "assignableUsers");
		if (page == null) {
			// When the response has no such connection, one item with no next page is returned and
			// nothing is added.
			return new PageResult(List.of(new PageItem(null, false)));
		}
		for (User user : page.getNodes()) {
			results.add(GitHubApiClient.mapUser(user));
		}
		return new PageResult(List.of(page.toPageItem()));
	}
}
