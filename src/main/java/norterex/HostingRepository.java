/*
 * Value type for an owner and name on a hosting service: equality and hash use both parts with
 * exact string comparison, and the text form is the full name.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A repository on a hosting service, known by its owner and name.
 */
public class HostingRepository {
    private final String owner;
    private final String name;

    public HostingRepository(@NotNull String owner, @NotNull String name) {
        this.owner = owner;
        this.name = name;
    }

    public @NotNull String getOwner() {
        return owner;
    }

    public @NotNull String getName() {
        return name;
    }

    public @NotNull String getFullName() {
        // The joined form, e.g. owner "octo" and name "tools" give "octo/tools"; toString returns
        // the same string.
        return owner + "/" + name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HostingRepository other && owner.equals(other.owner) && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, name);
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
