/*
 * Wraps a local repository so it can serve as a key. Equality, hash and text all come from the
 * wrapped repository.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A reference to an open local repository.
 */
public class RepositoryRef {
    private final LocalRepository repository;

    public RepositoryRef(@NotNull LocalRepository repository) {
        this.repository = repository;
    }

    public @NotNull LocalRepository getRepository() {
        return repository;
    }

    @Override
    public boolean equals(Object obj) {
        // Two refs are equal exactly when their repositories are equal under LocalRepository's own
        // equals, so hashCode follows the same repository.
        return obj instanceof RepositoryRef other && repository.equals(other.repository);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(repository);
    }

    @Override
    public String toString() {
        return repository.toString();
    }
}
