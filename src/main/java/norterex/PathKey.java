/*
 * Wraps a file system path and bases equals, hashCode and toString on its absolute, normalized
 * form, so it can key hash maps while getPath still returns the path as given.
 */
package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path compared by its absolute, normalized form, so two spellings of one folder are equal.
 */
public class PathKey {
  private final Path path;
  private final Path normalized;

  public PathKey(@NotNull Path path) {
    this.path = path;
    // A relative path resolves against the working directory at construction, and normalize
    // removes "." and "name/.." segments, so "a/./b/../c" ends as a/c under that directory.
    this.normalized = path.toAbsolutePath().normalize();
  }

  public static boolean equal(@Nullable PathKey a, @Nullable PathKey b) {
    // Two nulls are equal; a null and a key are not.
    return Objects.equals(a, b);
  }

  public @NotNull Path getPath() {
    return path;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PathKey other && normalized.equals(other.normalized);
  }

  @Override
  public int hashCode() {
    return normalized.hashCode();
  }

  @Override
  public String toString() {
    return normalized.toString();
  }
}
