package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A parsed commit: its parents in order.
 */
public class CommitInfo {
    private final List<CommitId> parents;

    public CommitInfo(@NotNull List<CommitId> parents) {
        this.parents = List.copyOf(parents);
    }

    public @NotNull List getParents() {
        return parents;
    }
}
