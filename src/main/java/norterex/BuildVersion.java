package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A build number; a higher number is a newer build.
 */
public final class BuildVersion implements Comparable<BuildVersion> {

  private final int build;

  public BuildVersion(int build) {
    this.build = build;
  }

  @Override
  public int compareTo(@NotNull BuildVersion other) {
    return Integer.compare(build, other.build);
  }

  @Override
  public String toString() {
    return String.valueOf(build);
  }
}
