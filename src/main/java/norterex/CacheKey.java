/*
 * Immutable composite key made of a file revision, repository path, opaque key object, entry type
 * and two optional attributes. equals and hashCode combine all six fields, and the two nullable
 * fields are compared and hashed in a way that tolerates null.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CacheKey {

    private final FileRevision file;
    private final RepoPath ref;
    private final Object key;
    private final EntryType type;
    private final EntryType parentType;
    private final EntryStatus status;

    /**
     * The first four arguments are checked in order, and the first null one throws
     * IllegalArgumentException. parentType and status may be null and are stored as given.
     */
    public CacheKey(@NotNull FileRevision file, @NotNull RepoPath ref, @NotNull Object key, @NotNull EntryType type, @Nullable EntryType parentType, @Nullable EntryStatus status) {
        if (file == null) {
            throwArgumentNull(0);
        }
        if (ref == null) {
            throwArgumentNull(1);
        }
        if (key == null) {
            throwArgumentNull(2);
        }
        if (type == null) {
            throwArgumentNull(3);
        }
        this.file = file;
        this.ref = ref;
        this.key = key;
        this.type = type;
        this.parentType = parentType;
        this.status = status;
    }

    @Override
    public boolean equals(Object ref) {
        if (!(ref instanceof CacheKey)) {
            return false;
        } else {
            CacheKey state = (CacheKey) ref;
            // The revision is compared through Revisions.isSame rather than equals. Objects.equals
            // lets two null parentType or status values match.
            return Revisions.isSame(this.file, state.file)
                && this.ref.equals(state.ref)
                && this.key.equals(state.key)
                && this.type.equals(state.type)
                && Objects.equals(this.parentType, state.parentType)
                && Objects.equals(this.status, state.status);
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold: the byte widens to int, overflow wraps silently, and a null
        // optional field adds 0.
        byte prime = 31;
        int result = this.file.hashCode();
        result = prime * result + this.ref.hashCode();
        result = prime * result + this.key.hashCode();
        result = prime * result + this.type.hashCode();
        result = prime * result + (this.parentType != null ? this.parentType.hashCode() : 0);
        return prime * result + (this.status != null ? this.status.hashCode() : 0);
    }

    /**
     * Turns the check index into the text of the message; index 0 and any unlisted index both give
     * "0".
     */
    private static void throwArgumentNull(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
                args[0] = "1";
                break;
            case 2:
                args[0] = "2";
                break;
            case 3:
                args[0] = "3";
                break;
            default:
                args[0] = "0";
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);

        throw new IllegalArgumentException(message);
    }
}
