/*
 * Identifies a local repository by its absolute, normalized directory, so that different spellings
 * of one path compare equal and hash alike.
 */
package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A local Git repository, known by its directory.
 */
public class LocalRepository {
    private final Path directory;

    public LocalRepository(@NotNull Path directory) {
        // Relative paths resolve against the working directory, and ".." segments are removed
        // lexically, so "a/../b" equals "b".
        this.directory = directory.toAbsolutePath().normalize();
    }

    public @NotNull Path getDirectory() {
        return directory;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LocalRepository other && directory.equals(other.directory);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(directory);
    }

    @Override
    public String toString() {
        return directory.toString();
    }
}
