/*
 * Base for gathering pull requests and comments per hosting repository and combining them into one
 * set. collectItems files earlier results under their repository when that repository is still
 * among the current remotes. mergeDuplicates then collapses entries that share a pull-request id
 * across several remotes. refresh copies the model's current filters into the view.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PullRequestCollector implements Refreshable {
    private final AbstractPullRequestModel model;
    private final PullRequestView view;

    /**
     * Files existing pull requests and comments under their repository; items whose repository is
     * not in remotes are logged as obsolete and dropped.
     */
    protected static void collectItems(@NotNull List remotes, @Nullable Set existing, @Nullable Set existingComments, @NotNull KeyedSets pullRequestsByRemote, @NotNull KeyedSets comments, @NotNull KeyedSets idToNode, Logger log) {
        Iterator pullRequestIterator;
        PullRequestEntry pullRequest;
        HostingRepository remote;
        if (existing != null) {
            pullRequestIterator = existing.iterator();

            while(pullRequestIterator.hasNext()) {
                pullRequest = (PullRequestEntry)pullRequestIterator.next();
                remote = pullRequest.getRepository();
                if (remotes.contains(remote)) {
                    pullRequestsByRemote.put(remote, pullRequest);
                } else {
                    log.debug("Ignoring obsolete existing pull request #" + pullRequest.getData().getId() + " (repository=" + remote + ")");
                }
            }
        }

        Iterator commentIterator;
        CommentEntry comment;
        HostingRepository commentRemote;
        if (existingComments != null) {
            commentIterator = existingComments.iterator();

            while(commentIterator.hasNext()) {
                comment = (CommentEntry)commentIterator.next();
                commentRemote = comment.getRepository();
                if (remotes.contains(commentRemote)) {
                    // Each comment that is kept goes into both idToNode and comments under the
                    // same repository key.
                    idToNode.put(commentRemote, comment);
                    comments.put(commentRemote, comment);
                } else {
                    log.debug("Ignoring obsolete existing comment #" + comment.getNumber() + " (repository=" + commentRemote + ")");
                }
            }
        }

    }

    /**
     * Keeps one entry per pull-request id across the listed remotes and skips remotes not in the
     * list. For a repeated id, out followed by in or inout stores mergeBiFunction applied to the
     * newer entry with inout, while in followed by out applies it to the stored entry. Example:
     * remote A yields #7 as out and remote B yields #7 as in, so #7 becomes merge(B's entry,
     * inout).
     */
    protected static @NotNull Set mergeDuplicates(@NotNull KeyedSets pullRequestsByRemote, @NotNull List remotes, BiFunction mergeBiFunction) {
        Map uniqueById = new HashMap();

        for (HostingRepository remote : (Set<HostingRepository>) pullRequestsByRemote.keys()) {
            if (!remotes.contains(remote)) {
                continue;
            }
            for (PullRequestEntry pr : (Set<PullRequestEntry>) pullRequestsByRemote.get(remote)) {
                PullRequestId id = pr.getData().getId();
                PullRequestEntry existing = (PullRequestEntry)uniqueById.get(id);
                PullRequestEntry duplicate;
                if (existing != null) {
                    if (existing.getDirection() == PullRequestDirection.out && (pr.getDirection() == PullRequestDirection.in || pr.getDirection() == PullRequestDirection.inout)) {
                        duplicate = (PullRequestEntry)mergeBiFunction.apply(pr, PullRequestDirection.inout);
                    } else {
                        if (existing.getDirection() != PullRequestDirection.in || pr.getDirection() != PullRequestDirection.out) {
                            // Any other pair of directions, such as two out entries, keeps the
                            // entry seen first.
                            continue;
                        }

                        duplicate = (PullRequestEntry)mergeBiFunction.apply(existing, PullRequestDirection.inout);
                    }
                } else {
                    duplicate = pr;
                }
                uniqueById.put(id, duplicate);
            }
        }

        return new HashSet(uniqueById.values());
    }

    protected PullRequestCollector(@NotNull AbstractPullRequestModel model, @NotNull PullRequestView view) {
        this.view = view;
        this.model = model;
    }

    @Override
    public final void refresh() {
        // Passes the model's state filter, closed and draft flags and search text to the view; the
        // resolved flag is not passed.
        this.view.update(this.model.getStateFilter(), this.model.isShowClosed(), this.model.isShowDrafts(), this.model.getSearchText());
    }
}
