package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores editor results per revision.
 */
public class ResultLoader {

    private final Map<FileRevision, EditorResult> results = new HashMap<>();

    /**
     * The result stored for the revision, or null when none or null was stored.
     */
    @Nullable
    public EditorResult load(@NotNull FileRevision revision) {
        return results.get(revision);
    }

    public void store(@NotNull FileRevision revision, @Nullable EditorResult result) {
        results.put(revision, result);
    }
}
