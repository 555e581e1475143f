package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which kinds of change the view shows.
 */
public interface DisplaySettings {

    boolean isShown(@NotNull ChangeKind kind);
}
