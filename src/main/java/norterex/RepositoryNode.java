package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * An open repository shown by the client: its key and its JGit repository.
 */
public class RepositoryNode {
  private final RepositoryKey key;
  private final Repository repository;

  public RepositoryNode(@NotNull Repository repository) {
    this.repository = repository;
    this.key = new RepositoryKey((repository.isBare() ? repository.getDirectory() : repository.getWorkTree()).toPath());
  }

  public @NotNull RepositoryKey getKey() {
    return key;
  }

  public @NotNull Repository getRepository() {
    return repository;
  }
}
