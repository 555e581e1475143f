/*
 * Predicate deciding whether a raw line range is accepted, given its annotation counts, optional
 * view mode and active dir.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineRangeFilter {
    boolean accept(int dstRawFrom, int dstRawTo, int lineAnnotCount0, int lineAnnotCount1, @Nullable DiffViewMode diffViewMode, @NotNull String activeDir);
}
