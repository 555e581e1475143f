/*
 * Deferred action that submits a pull request's title to its hosting remote through the history
 * viewer, while the owning page shows a temporary title. execute sets the temporary title, then
 * queues a PullRequestAction whose body builds the API call with ApiCallFactory, runs it and
 * clears the temporary title. resetState sets the temporary title again from the current title and
 * originalValue before the base reset.
 */
package norterex;

import java.util.Objects;

class PullRequestUpdateTask extends DeferredAction {
    final CommentEntry comment;
    final PullRequest pullRequest;
    final RepositoryRef repositoryRef;
    final ApiCallFactory apiCallFactory;
    final String source;
    final String originalValue;
    final AbstractPullRequestPage owner;

    PullRequestUpdateTask(AbstractPullRequestPage owner, CommentEntry comment, PullRequest pullRequest, RepositoryRef repositoryRef, ApiCallFactory apiCallFactory, String source, String originalValue) {
        this.owner = owner;
        this.comment = comment;
        this.pullRequest = pullRequest;
        this.repositoryRef = repositoryRef;
        this.apiCallFactory = apiCallFactory;
        this.source = source;
        this.originalValue = originalValue;
    }

    @Override
    protected void execute() {
        // The temporary title carries the comment's id, or null when there is no comment.
        this.owner.temporaryTitle = new TemporaryTitle(this.comment != null ? this.comment.getId() : null, this.pullRequest.getTitle());
        HostingRepository selectedRemote = this.pullRequest.getRepository();
        // Fails fast when the pull request has no title, since the API call needs a non-null
        // title.
        String title = Assertions.notNull(this.pullRequest.getTitle());
        HistoryViewer historyViewer = this.owner.pageContext.getHistoryViewer();
        historyViewer.execute(new PullRequestAction(this.repositoryRef, selectedRemote, (operation, shell, repository, settings, context, viewer, resolver, options, environmentFactory) -> {
            this.apiCallFactory.createApiCall(selectedRemote, title, this.repositoryRef, this.owner.site).run(operation, shell, repository, settings, context, viewer, resolver, options, environmentFactory);
            // Cleared only once the API call returns normally; an exception from run skips this
            // line.
            this.owner.temporaryTitle = null;
        }, this.owner.actionOptions, this.pullRequest.getReference()), new ActionSource(this.source));
    }

    @Override
    protected void resetState() {
        String title = this.pullRequest.getTitle();
        if (Objects.equals(title, this.originalValue) && this.comment != null) { // title unchanged for an existing comment: no temporary title
            this.owner.temporaryTitle = null;
        } else { // set temporary title
            this.owner.temporaryTitle = new TemporaryTitle(this.comment != null ? this.comment.getId() : null, title);
        }
        super.resetState();
    }
}
