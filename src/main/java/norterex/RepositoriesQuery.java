/*
 * Pages through two GitHub GraphQL connections in one query: the repositories the viewer owns or
 * collaborates on, and the viewer's organizations, each with its first repositories. nextPage
 * reads the previous PageResult, where item 0 stands for the repository list and item 1 for the
 * organization list. It turns each list off through its @include flag once it has no next page.
 * Repositories from both lists are mapped and merged into results by id, and onProgress hears the
 * running total after each page.
 */
package norterex;

import com.syntevo.norterex.graphql.github.SgGitHubClient;
import com.syntevo.norterex.graphql.github.fragment.RepositoryResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pages through the repositories the viewer owns or collaborates on and, alongside, through the
 * viewer's organizations with the first repositories of each. Each connection is read only while it
 * has pages left.
 */
public class RepositoriesQuery extends PagedQuery
{
	private static final String DOCUMENT = SgGitHubClient.document(
			"query Repositories($repositoryCount: Int!, $repositoryCursor: String, $readRepositories: Boolean!, "
			+ "$ownerCount: Int!, $ownerCursor: String, $readOwners: Boolean!) { viewer { "
			+ "repositories(first: $repositoryCount, after: $repositoryCursor, affiliations: [OWNER, COLLABORATOR]) @include(if: $readRepositories) { "
			+ "pageInfo { endCursor hasNextPage } nodes { ...RepositoryResult } } "
			+ "organizations(first: $ownerCount, after: $ownerCursor) @include(if: $readOwners) { pageInfo { endCursor hasNextPage } "
			+ "nodes { repositories(first: $repositoryCount) { nodes { ...RepositoryResult } } } } } }",
			SgGitHubClient.REPOSITORY_RESULT_FRAGMENT);

	/**
	 * The repositories read so far, by id.
	 */
	final Map<RepositoryId, RepositoryInfo> results = new LinkedHashMap<>();

	private final int maxOwnerCount;
	private final int maxRepositoryCount;
	private final UrlKind kind;
	@Nullable
	private final Consumer<Integer> onProgress;

	public RepositoriesQuery(@NotNull SgGitHubClient client, int maxOwnerCount, int maxRepositoryCount, @NotNull UrlKind kind,
							 @Nullable Consumer<Integer> onProgress, @Nullable Runnable onFailure)
	{
		super(client, onFailure);
		this.maxOwnerCount = maxOwnerCount;
		this.maxRepositoryCount = maxRepositoryCount;
		this.kind = kind;
		this.onProgress = onProgress;
	}

	@Override
	public @NotNull PageResult nextPage(@Nullable PageResult previous) throws PagingException
	{
		// On the first call both lists are read. After that, item 0 of the previous result decides
		// for repositories and item 1 for organizations, so a finished list is left out of the
		// query.
		final boolean readRepositories = previous == null || previous.getItems().get(0).hasNextPage;
		final boolean readOwners = previous == null || previous.getItems().get(1).hasNextPage;
		final Map<String, Object> variables = new java.util.HashMap<>();
		variables.put("repositoryCount", maxRepositoryCount);
		// Index 0 always pairs with the repository list and index 1 with organizations, matching
		// the order of the PageResult built below.
		variables.put("repositoryCursor", cursor(previous, 0));
		variables.put("readRepositories", readRepositories);
		variables.put("ownerCount", maxOwnerCount);
		variables.put("ownerCursor", cursor(previous, 1));
		variables.put("readOwners", readOwners);
		final Viewer viewer = (Viewer) fetch("Repositories", DOCUMENT, variables, Viewer.class, "viewer");
		if (viewer == null) {
			// With no viewer in the response, both items say there is no next page, and progress
			// is not reported for this call.
			return new PageResult(List.of(new PageItem(null, false), new PageItem(null, false)));
		}
		if (viewer.repositories != null) {
			add(viewer.repositories);
		}
		if (viewer.organizations != null) {
			// Only the first maxRepositoryCount repositories of each organization are read; that
			// inner list is never paged further.
			for (Organization organization : viewer.organizations.getNodes()) {
				add(organization.repositories);
			}
		}
		if (onProgress != null) {
			// This is the count of distinct repositories gathered so far, not the count of this
			// page.
			onProgress.accept(results.size());
		}
		// The repository item must stay first and the organization item second, since the next
		// call reads them by index. A list left out of this page counts as having no next page.
		return new PageResult(List.of(
				viewer.repositories != null ? viewer.repositories.toPageItem() : new PageItem(null, false),
				viewer.organizations != null ? viewer.organizations.toPageItem() : new PageItem(null, false)));
	}

	private void add(@NotNull Connection<RepositoryResult> repositories)
	{
		for (RepositoryResult repository : repositories.getNodes()) {
			// Keyed by id, a repository seen again, in a later page or through an organization,
			// replaces the earlier info but keeps its first position in the LinkedHashMap.
			final RepositoryInfo info = GitHubApiClient.mapRepository(repository, kind);
			results.put(info.getId(), info);
		}
	}

	private static class Viewer
	{
		private Connection<RepositoryResult> repositories;
		private Connection<Organization> organizations;
	}

	private static class Organization
	{
		private Connection<RepositoryResult> repositories;
	}
}
