package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the pull requests and comments of a GitHub repository's remotes into its model.
 */
public class GitHubPullRequestCollector extends PullRequestCollector {
    private static final Logger log = LoggerFactory.getLogger("norterex.hosting");

    /**
     * Merges a duplicate by giving the entry the merged direction.
     */
    static final BiFunction MERGE_DIRECTION = (entry, direction) -> ((PullRequestEntry) entry).withDirection((PullRequestDirection) direction);

    private final AbstractPullRequestModel model;

    public GitHubPullRequestCollector(@NotNull AbstractPullRequestModel model, @NotNull PullRequestView view) {
        super(model, view);
        this.model = model;
    }

    /**
     * Files the pull requests and comments of the given remotes (others are obsolete and dropped),
     * selects one entry per pull request in the model and hands it the comments.
     */
    public @NotNull Set collect(@NotNull List remotes, @Nullable Set pullRequests, @Nullable Set comments, @NotNull ClientEnvironmentFactory environmentFactory, @NotNull TargetIndex targetIndex)
            throws ClientSetupException, CredentialsException, ConfigException, ApiException {
        KeyedSets pullRequestsByRemote = new KeyedSets();
        KeyedSets commentsByRemote = new KeyedSets();
        KeyedSets idToNode = new KeyedSets();
        collectItems(remotes, pullRequests, comments, pullRequestsByRemote, commentsByRemote, idToNode, log);
        Set unique = mergeDuplicates(pullRequestsByRemote, remotes, MERGE_DIRECTION);
        List kept = new ArrayList();
        for (Object remote : commentsByRemote.keys()) {
            kept.addAll(commentsByRemote.get(remote));
        }
        model.setSelection(unique, model.isShowDrafts(), environmentFactory);
        model.updateComments(kept, model.getPullRequestMap(), model.isShowResolved(), model.isShowClosed(), targetIndex);
        return unique;
    }
}
