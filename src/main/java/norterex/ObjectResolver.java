/*
 * Reads a commit through JGit and reduces it to the ids of its parents, returned as a CommitInfo;
 * a read failure comes back as RefReadException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Reads commits of a Git repository through JGit.
 */
public class ObjectResolver {
    private final Repository repository;

    public ObjectResolver(@NotNull Repository repository) {
        this.repository = repository;
    }

    public @NotNull CommitInfo parseCommit(@NotNull CommitId id) throws RefReadException {
        // Each call uses its own RevWalk, closed by try-with-resources, so calls share no walk
        // state.
        try (RevWalk walk = new RevWalk(repository)) {
            RevCommit commit = walk.parseCommit(id.getObjectId());
            List<CommitId> parents = new ArrayList<>();
            // Parents keep JGit's order; a root commit yields an empty list.
            for (RevCommit parent : commit.getParents()) {
                parents.add(new CommitId(parent));
            }
            return new CommitInfo(parents);
        } catch (IOException e) {
            throw new RefReadException("Cannot read commit " + id, e);
        }
    }
}
