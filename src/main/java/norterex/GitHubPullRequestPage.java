/*
 * Builds the page's nodes from a model's selected pull requests on a background executor and
 * collects the nodes refreshed for its own repository. modelChanged snapshots and sorts the
 * selection on the caller's thread, then the executor builds one node per entry and publishes the
 * whole list in one volatile write. Each node's remote call reads its pull request again by
 * reference and yields one child describing it, or none. The API call factory posts the given
 * title as a new issue comment or as the new text of an existing one.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull request page of a repository hosted on GitHub: one node per selected pull request,
 * whose remote call reads the pull request again; title changes are sent as the text of the
 * pull request's comment.
 */
public class GitHubPullRequestPage extends AbstractPullRequestPage {
    /**
     * Replaced as a whole and never changed in place, so readers on other threads see either the
     * old or the new complete list.
     */
    private volatile List<PageGroupNode> nodes = List.of();
    /**
     * Guarded by its own monitor in both places that touch it.
     */
    private final List<PageGroupNode> refreshedNodes = new ArrayList<>();

    public GitHubPullRequestPage(@NotNull HostingSite site, @NotNull PullRequestPageContext pageContext, @NotNull ActionOptions actionOptions, @NotNull RepositoryRef repository) {
        super(site, pageContext, actionOptions, repository);
    }

    /**
     * Rebuilds the nodes on the page's executor from the model's selection.
     */
    @Override
    public void modelChanged(@NotNull AbstractPullRequestModel model) {
        Set selection = model.getSelectedPullRequests();
        // The selection is copied before the executor runs, so later model changes do not alter
        // the nodes being built; a null selection gives an empty page.
        List<PullRequestEntry> entries = selection != null ? new ArrayList<>((Set<PullRequestEntry>) selection) : new ArrayList<>();
        entries.sort(Comparator.comparingLong(entry -> entry.getData().getId().getNumber()));
        pageContext.getExecutor().execute(() -> {
            List<PageGroupNode> result = new ArrayList<>();
            for (PullRequestEntry entry : entries) {
                result.add(createNode(entry));
            }
            nodes = List.copyOf(result);
        });
    }

    @Override
    public void refreshNodes(@NotNull LocalRepository repository, @NotNull List nodes) {
        if (!repository.equals(this.repository.getRepository())) {
            return;
        }
        synchronized (refreshedNodes) {
            refreshedNodes.addAll((List<PageGroupNode>) nodes);
        }
    }

    @Override
    protected @NotNull ApiCallFactory createApiCallFactory(@Nullable CommentEntry comment, @NotNull PullRequest pullRequest) {
        return (remote, title, selectedRef, site) -> (operation, shell, repository, settings, context, viewer, resolver, options, environmentFactory) -> {
            RepositoryId repositoryId = new RepositoryId(remote.getOwner(), remote.getName());
            // With an existing comment its text becomes the title; otherwise a new comment is
            // added to the pull request's issue.
            if (comment != null) {
                site.getConnection().updateIssueComment(repositoryId, Assertions.notNull(comment.getInfo()), comment.getId(), title);
            } else {
                site.getConnection().addPullRequestIssueComment(repositoryId, Assertions.notNull(pullRequest.getInfo()), pullRequest.getReference(), title);
            }
        };
    }

    public @NotNull List<PageGroupNode> getNodes() {
        return nodes;
    }

    /**
     * The nodes refreshed after their remote calls, in order.
     */
    public @NotNull List<PageGroupNode> getRefreshedNodes() {
        synchronized (refreshedNodes) {
            return List.copyOf(refreshedNodes);
        }
    }

    private static @NotNull PageGroupNode createNode(@NotNull PullRequestEntry entry) {
        PullRequest pullRequest = entry.getData();
        HostingRepository repository = entry.getRepository();
        return new PageGroupNode(describe(pullRequest), List.of(), connection -> {
            PullRequestInfo info = connection.readPullRequest(pullRequest.getReference(), null);
            // A pull request the connection cannot read gives the node no children.
            if (info == null) {
                return List.of();
            }
            return List.of(new PageNode(describe(PullRequest.from(info, repository))));
        });
    }

    private static @NotNull String describe(@NotNull PullRequest pullRequest) {
        return "#" + pullRequest.getId().getNumber() + " " + pullRequest.getTitle();
    }
}
