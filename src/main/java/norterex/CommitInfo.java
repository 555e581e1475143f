package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A parsed commit: its id, parents in order and message.
 */
public class CommitInfo {
    private final CommitId id;
    private final List<CommitId> parents;
    private final String message;

    public CommitInfo(@NotNull CommitId id, @NotNull List<CommitId> parents, @NotNull String message) {
        this.id = id;
        this.parents = List.copyOf(parents);
        this.message = message;
    }

    public @NotNull CommitId getId() {
        return id;
    }

    public @NotNull List getParents() {
        return parents;
    }

    public @NotNull String getMessage() {
        return message;
    }
}
