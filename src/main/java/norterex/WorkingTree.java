package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A working-tree participant of a compare: the entry's path inside the session's repository.
 */
public final class WorkingTree {

  private final RepoPath repository;

  public WorkingTree( @NotNull RepoPath repository ) {
    this.repository = repository;
  }

  @NotNull
  public RepoPath getRepository() {
    return repository;
  }
}
