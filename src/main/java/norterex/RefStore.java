/*
 * Wraps a JGit repository's ref database. One method lists the refs under a name prefix as GitRef
 * wrappers, and the other peels a ref down to the object id it finally points at. Both turn JGit's
 * IOException into a RefReadException that carries the prefix or ref name.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The refs of a Git repository, read through JGit.
 */
public class RefStore {
    private final Repository repository;

    public RefStore(@NotNull Repository repository) {
        this.repository = repository;
    }

    public @NotNull List<GitRef> getRefsByPrefix(@NotNull String prefix) throws RefReadException {
        List<GitRef> result = new ArrayList<>();
        try {
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(prefix)) {
                result.add(new GitRef(ref));
            }
        } catch (IOException e) {
            throw new RefReadException("Cannot read refs '" + prefix + "'", e);
        }
        return result;
    }

    /**
     * The commit a ref points at, through symbolic refs and annotated tags.
     */
    public @NotNull CommitId resolve(@NotNull GitRef reference) throws RefReadException {
        try {
            Ref ref = repository.getRefDatabase().peel(reference.getRef());
            // Annotated tags have a peeled object id, which is the tagged object; other refs fall
            // back to their own object id.
            ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
            // A null id, for example from a symbolic ref to an unborn branch, becomes a read error
            // instead of a CommitId over null.
            if (id == null) {
                throw new RefReadException("Ref '" + reference.getName() + "' points nowhere");
            }
            return new CommitId(id);
        } catch (IOException e) {
            throw new RefReadException("Cannot resolve ref '" + reference.getName() + "'", e);
        }
    }
}
