package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which commit of a local repository a status is asked for, as a revision such as "HEAD".
 */
public class TargetIndex {
    private final String revision;

    public TargetIndex(@NotNull String revision) {
        this.revision = revision;
    }

    /**
     * The commit the revision names in the repository, or null when it names none.
     */
    public @Nullable CommitId resolve(@NotNull LocalRepository repository) throws ApiException {
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(repository.getDirectory().toFile());
        if (builder.getGitDir() == null) {
            throw new ApiException("No Git repository at " + repository.getDirectory());
        }
        try (Repository gitRepository = builder.build()) {
            ObjectId id = gitRepository.resolve(revision);
            return id != null ? new CommitId(id) : null;
        } catch (IOException e) {
            throw new ApiException("Cannot resolve '" + revision + "' in " + repository.getDirectory(), e);
        }
    }
}
