package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears about each editor result that is shown.
 */
public interface ResultListener {

    void onRevision(@NotNull EditorResult result);
}
