/*
 * View component exposing a non-null file path and a refresh hook.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface PathHolder extends ViewComponent {

    @NotNull
    Path getPath();

    void refresh();
}
