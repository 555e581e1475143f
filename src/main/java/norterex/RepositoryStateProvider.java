package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a repository has hosting providers, and reports changes of that.
 */
public interface RepositoryStateProvider {
  boolean hasAvailableProviders(@NotNull RepositoryKey repository);

  void addChangeListener(@NotNull StateListener listener);
}
