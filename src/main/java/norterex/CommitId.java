/*
 * Wraps a JGit object id as a commit id that compares and hashes by the id's value and prints as
 * its hex name.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * The id of a commit.
 */
public final class CommitId {
    private final ObjectId objectId;

    public CommitId(@NotNull AnyObjectId objectId) {
        // Converting to an ObjectId lets equals and hashCode below rely on ObjectId's value
        // comparison.
        this.objectId = objectId.toObjectId();
    }

    public @NotNull ObjectId getObjectId() {
        return objectId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CommitId other && objectId.equals(other.objectId);
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }

    @Override
    public String toString() {
        return objectId.name();
    }
}
