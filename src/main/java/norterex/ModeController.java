/*
 * Holds a process-wide on/off flag in a volatile static field, so a change made on one thread is
 * seen by readers on others.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Whether the mode is active, switched through ModeSwitch.ON.
 */
public final class ModeController {

    private static volatile boolean active;

    public static void activate() {
        active = true;
    }

    public static void deactivate() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * True only on a thread that has an SWT Display bound to it.
     */
    public static boolean isEventThread() {
        return Display.getCurrent() != null;
    }
}
