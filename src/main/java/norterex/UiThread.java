package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The SWT event thread of the default display.
 */
public class UiThread {

    private static final Logger log = LoggerFactory.getLogger("norterex.ui");

    /**
     * Runs the task later on the event thread; dropped once the display is disposed.
     */
    public static void invokeLater(@NotNull Runnable task, @NotNull Object owner) {
        Display display = Display.getDefault();
        if (display.isDisposed()) {
            log.debug("Display disposed, dropping task of " + owner);
            return;
        }
        display.asyncExec(task);
    }

    public static void checkThread() {
        Assertions.isTrue(ModeController.isEventThread(), "Not on the event thread");
    }
}
