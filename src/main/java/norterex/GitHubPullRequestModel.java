package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull request model of a repository hosted on GitHub, fed with the comments that
 * {@link GitHubApiClient} read.
 */
public class GitHubPullRequestModel extends AbstractPullRequestModel {
    public GitHubPullRequestModel(@NotNull HostingServer host, @NotNull RepositoryRef repository, @NotNull HostingContext context) {
        super(host, repository, context);
    }

    /**
     * The comments of each pull request ref's commit, in comment number order; comments of pull
     * requests without a ref are left out.
     */
    @Override
    protected Map buildCommentMap(@NotNull Collection comments, Map pullRequestMap, @NotNull HostingContext context) {
        Map<CommitId, List<CommentEntry>> result = new HashMap<>();
        for (CommentEntry comment : (Collection<CommentEntry>) comments) {
            PullRequestRef ref = findRef(comment.getPullRequestId(), pullRequestMap);
            if (ref != null) {
                result.computeIfAbsent(ref.getTarget(), k -> new ArrayList<>()).add(comment);
            }
        }
        result.values().forEach(list -> list.sort(Comparator.comparingLong(CommentEntry::getNumber)));
        return result;
    }

    /**
     * The state of the pull request whose ref points at the target commit, or whose head is that
     * commit, as the comments on it report it; null when no pull request or no comment is there.
     */
    @Override
    protected PullRequestStatus buildStatus(@NotNull Collection comments, Map pullRequestMap, @NotNull LocalRepository repository, @NotNull TargetIndex targetIndex, @NotNull HostingContext context) throws ApiException {
        CommitId target = targetIndex.resolve(repository);
        if (target == null) {
            return null;
        }
        for (PullRequestRef ref : (Collection<PullRequestRef>) pullRequestMap.values()) {
            if (!ref.getTarget().equals(target) && !ref.getHead().equals(target)) {
                continue;
            }
            for (CommentEntry comment : (Collection<CommentEntry>) comments) {
                if (comment.getStatus() != null && PullRequestRef.matches(comment.getPullRequestId(), ref.getKey())) {
                    return comment.getStatus();
                }
            }
        }
        return null;
    }

    private static @Nullable PullRequestRef findRef(@NotNull PullRequestId id, @NotNull Map pullRequestMap) {
        for (PullRequestRef ref : (Collection<PullRequestRef>) pullRequestMap.values()) {
            if (PullRequestRef.matches(id, ref.getKey())) {
                return ref;
            }
        }
        return null;
    }
}
