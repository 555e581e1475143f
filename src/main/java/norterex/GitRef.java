package norterex;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

/**
 * A ref of a Git repository, as JGit read it.
 */
public class GitRef {
    private final Ref ref;

    public GitRef(@NotNull Ref ref) {
        this.ref = ref;
    }

    public @NotNull String getName() {
        return ref.getName();
    }

    @NotNull Ref getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return ref.getName();
    }
}
