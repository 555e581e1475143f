package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A title shown in place of the stored one while its change is pending; the comment id is null for
 * a new entry.
 */
public class TemporaryTitle {
    private final @Nullable String commentId;
    private final @Nullable String title;

    public TemporaryTitle(@Nullable String commentId, @Nullable String title) {
        this.commentId = commentId;
        this.title = title;
    }

    public @Nullable String getCommentId() {
        return commentId;
    }

    public @Nullable String getTitle() {
        return title;
    }
}
