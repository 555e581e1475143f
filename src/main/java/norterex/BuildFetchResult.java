package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The latest build of a channel as the update server gave it, or why there is none.
 */
public final class BuildFetchResult {

  private final FetchStatus status;
  @Nullable
  private final BuildVersion build;
  private final String details;

  public BuildFetchResult(@NotNull FetchStatus status, @Nullable BuildVersion build, @NotNull String details) {
    this.status = status;
    this.build = build;
    this.details = details;
  }

  @NotNull
  public FetchStatus getStatus() {
    return status;
  }

  @Nullable
  public BuildVersion getBuild() {
    return build;
  }

  @NotNull
  public String getDetails() {
    return details;
  }
}
