/*
 * Pairs one file revision with the items computed for its text; both are set once by the
 * constructor and returned as passed.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items computed for one revision of the edited file.
 */
public final class EditorResult {

    private final FileRevision revision;
    private final List items;

    public EditorResult(@NotNull FileRevision revision, @NotNull List items) {
        this.revision = revision;
        this.items = items;
    }

    @NotNull
    public FileRevision getRevision() {
        return revision;
    }

    @NotNull
    public List getItems() {
        return items;
    }
}
