package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a repository by its working tree folder.
 */
public class RepositoryKey extends PathKey {
  public RepositoryKey(@NotNull Path path) {
    super(path);
  }
}
