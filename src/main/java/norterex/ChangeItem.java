package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An editor item standing for one file change.
 */
public final class ChangeItem {

    private final FileChange change;

    public ChangeItem(@NotNull FileChange change) {
        this.change = change;
    }

    @NotNull
    public FileChange getChange() {
        return change;
    }
}
