/*
 * Holds one pull request comment together with the repository it was read from, copying the
 * identifying values out of the API's CommentInfo. from builds an entry from such a record.
 * Equality compares the copied values but never the kept info, and hashing uses a subset of them.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment on a pull request, as read from one repository of the hosting service.
 */
public class CommentEntry {
    private final HostingRepository repository;
    private final String id;
    private final long number;
    private final PullRequestId pullRequestId;
    private final @Nullable PullRequestStatus status;
    private final String body;
    private final @Nullable CommentInfo info;

    public CommentEntry(@NotNull HostingRepository repository, @NotNull String id, long number, @NotNull PullRequestId pullRequestId, @Nullable PullRequestStatus status, @NotNull String body, @Nullable CommentInfo info) {
        this.repository = repository;
        this.id = id;
        this.number = number;
        this.pullRequestId = pullRequestId;
        this.status = status;
        this.body = body;
        this.info = info;
    }

    /**
     * The comment as the API read it, filed under the given repository.
     */
    public static @NotNull CommentEntry from(@NotNull HostingRepository repository, @NotNull CommentInfo info) {
        // Only a comment attached to a pull request can be filed this way; one without fails here
        // with a NullPointerException.
        PullRequestInfo pullRequest = Assertions.notNull(info.getPullRequest());
        // The node id becomes the entry id, and the numeric API id becomes the number.
        return new CommentEntry(repository, info.getNodeId(), info.getId(), pullRequest.getId(), pullRequest.getStatus(), info.getBody(), info);
    }

    public @NotNull HostingRepository getRepository() {
        return repository;
    }

    /**
     * The comment's node id on the hosting service.
     */
    public @NotNull String getId() {
        return id;
    }

    public long getNumber() {
        return number;
    }

    public @NotNull PullRequestId getPullRequestId() {
        return pullRequestId;
    }

    /**
     * The state of the comment's pull request when the comment was read.
     */
    public @Nullable PullRequestStatus getStatus() {
        return status;
    }

    public @NotNull String getBody() {
        return body;
    }

    public @Nullable CommentInfo getInfo() {
        return info;
    }

    @Override
    public boolean equals(Object obj) {
        // Entries read from different API records are equal when the copied values match, because
        // info is left out.
        return obj instanceof CommentEntry other && repository.equals(other.repository) && id.equals(other.id) && number == other.number
                && pullRequestId.equals(other.pullRequestId) && status == other.status && body.equals(other.body);
    }

    @Override
    public int hashCode() {
        // Hashes fewer fields than equals compares; this stays consistent because equal entries
        // always share repository, id and number.
        return Objects.hash(repository, id, number);
    }

    @Override
    public String toString() {
        // For example, comment number 42 gives #42 on, followed by the pull request id's text.
        return "#" + number + " on " + pullRequestId;
    }
}
