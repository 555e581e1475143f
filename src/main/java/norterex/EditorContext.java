package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Computes the items of a file's text.
 */
public interface EditorContext {

    @NotNull
    List createItems(@NotNull RepoPath path, @NotNull String content);
}
