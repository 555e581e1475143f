/*
 * Named task that runs the remote calls for one group node over the page's site connection on the
 * page's executor. It passes a RemoteCallCompletion that refreshes that node afterwards.
 */
package norterex;

import java.util.Collections;

class RemoteCallTask extends NamedTask {
    final PageGroupNode node;
    final RepositoryRef repository;
    final AbstractPullRequestPage owner;

    RemoteCallTask(AbstractPullRequestPage owner, String description, PageGroupNode node, RepositoryRef repository) {
        super(description);
        this.owner = owner;
        this.node = node;
        this.repository = repository;
    }

    @Override
    protected void runTask() {
        RemoteCallRunner.run(Collections.singletonList(this.node), owner.site.getConnection(), new RemoteCallCompletion(this), owner.pageContext.getExecutor());
    }
}
