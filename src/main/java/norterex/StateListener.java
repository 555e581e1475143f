package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears that a repository state provider changed.
 */
public interface StateListener {
  void stateChanged(@NotNull RepositoryStateProvider provider);
}
