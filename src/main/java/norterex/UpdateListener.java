package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told of a newer build than the running one; the caller implements it (for instance with the update dialog).
 */
public interface UpdateListener {

  void onNewerBuild(@NotNull BuildFetchResult result, boolean interactive, @Nullable DialogParent parent);
}
