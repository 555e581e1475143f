package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses which of a state's refs are listed.
 */
public interface RefFilter {

	boolean accept(@NotNull Ref ref);
}
