/*
 * Receives an update check's progress counts, its messages with their levels, and a fetch failure
 * with status and details.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reports of one update check.
 */
public interface CheckCallback {

  void onProgress(@NotNull String message, int progress, int total);

  void onMessage(@NotNull String message, int level);

  void onFetchFailed(@NotNull FetchStatus reason, @NotNull String message, @NotNull String details);
}
