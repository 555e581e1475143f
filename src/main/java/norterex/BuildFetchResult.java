package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The latest build of a channel as the update server gave it, or none with the reason in the details.
 */
public final class BuildFetchResult {

  @Nullable
  private final BuildVersion build;
  private final String details;

  public BuildFetchResult(@Nullable BuildVersion build, @NotNull String details) {
    this.build = build;
    this.details = details;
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
