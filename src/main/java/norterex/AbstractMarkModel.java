package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the marks shown at commits, one per commit.
 */
public abstract class AbstractMarkModel {
    private final Map marks = new HashMap();

    /**
     * The live map; callers hold this model's lock.
     */
    protected final synchronized @NotNull Map getMarks() {
        return marks;
    }

    public final synchronized void setMark(@NotNull CommitId commit, @Nullable Mark mark) {
        if (mark == null) {
            marks.remove(commit);
        } else {
            marks.put(commit, mark);
        }
    }
}
