package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears that something in a repository changed.
 */
public interface RepositoryChangeListener {
  void onRepositoryChanged(@NotNull RepositoryKey repository);
}
