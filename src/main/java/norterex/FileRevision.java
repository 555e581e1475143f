package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names one revision of a file; equal names are the same revision.
 */
public final class FileRevision {

    private final String name;

    public FileRevision(@NotNull String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileRevision && name.equals(((FileRevision) o).name);
    }

    @Override
    public String toString() {
        return name;
    }
}
