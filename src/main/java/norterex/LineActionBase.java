package norterex;

import org.eclipse.swt.custom.StyledText;

/**
 * Action on the line under the caret of a text control.
 */
public abstract class LineActionBase {
    protected LineActionBase(StyledText text) {
    }

    protected abstract void execute();

    public void run() {
        execute();
    }
}
