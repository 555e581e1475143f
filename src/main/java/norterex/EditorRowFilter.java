package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps one item to the rows it shows as, or null to drop it.
 */
public interface EditorRowFilter {

    @Nullable
    List filter(@NotNull Object item);
}
