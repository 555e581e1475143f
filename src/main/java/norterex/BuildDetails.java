package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Text about a build, shown with the messages of a check.
 */
public final class BuildDetails {

  private final String details;

  public BuildDetails(@Nullable String details) {
    this.details = details;
  }

  @Nullable
  public String getDetails() {
    return details;
  }
}
