package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page showing the pull requests of one repository; it listens to the repository's pull request
 * model and starts the page's tasks.
 */
public abstract class AbstractPullRequestPage {
    final HostingSite site;
    final PullRequestPageContext pageContext;
    final ActionOptions actionOptions;
    final RepositoryRef repository;
    volatile @Nullable TemporaryTitle temporaryTitle;

    protected AbstractPullRequestPage(@NotNull HostingSite site, @NotNull PullRequestPageContext pageContext, @NotNull ActionOptions actionOptions, @NotNull RepositoryRef repository) {
        this.site = site;
        this.pageContext = pageContext;
        this.actionOptions = actionOptions;
        this.repository = repository;
    }

    /**
     * Called outside the model's lock whenever the model changed.
     */
    public abstract void modelChanged(@NotNull AbstractPullRequestModel model);

    /**
     * Called on the page's executor after the remote calls of the nodes finished.
     */
    public abstract void refreshNodes(@NotNull LocalRepository repository, @NotNull List nodes);

    /**
     * The call that sends a changed title; the comment is null for a new one.
     */
    protected abstract @NotNull ApiCallFactory createApiCallFactory(@Nullable CommentEntry comment, @NotNull PullRequest pullRequest);

    /**
     * Shows the new title at once and sends it through the history viewer.
     */
    public final void changeTitle(@Nullable CommentEntry comment, @NotNull PullRequest pullRequest, @NotNull String title, @NotNull String source) {
        PullRequest changed = pullRequest.withTitle(title);
        String originalValue = comment != null ? comment.getBody() : pullRequest.getTitle();
        new PullRequestUpdateTask(this, comment, changed, this.repository, this.createApiCallFactory(comment, changed), source, originalValue)
                .schedule(this.pageContext.getExecutor());
    }

    /**
     * Runs the node's remote call in the background, then refreshes the node on the page.
     */
    public final void refreshNode(@NotNull PageGroupNode node) {
        this.pageContext.getBackgroundExecutor().execute(new RemoteCallTask(this, "Refreshing " + node.getName(), node, this.repository));
    }

    public final @Nullable TemporaryTitle getTemporaryTitle() {
        return this.temporaryTitle;
    }
}
