package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where dialogs open: over the given shell, or as top-level shells when there is none.
 */
public class DialogParent {
    private final @Nullable Shell shell;

    public DialogParent(@Nullable Shell shell) {
        this.shell = shell;
    }

    public @Nullable Shell getShell() {
        return shell;
    }

    public @NotNull Display getDisplay() {
        return shell != null ? shell.getDisplay() : Display.getDefault();
    }
}
