package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Sets the grid layout data of the controls of a composite.
 */
public class LayoutBuilder {
    private final Composite composite;

    private LayoutBuilder(@NotNull Composite composite) {
        this.composite = composite;
    }

    public static @NotNull LayoutBuilder of(@NotNull Composite composite) {
        return new LayoutBuilder(composite);
    }

    /**
     * The control, a child of the composite, takes all the room it is given.
     */
    public @NotNull LayoutBuilder fill(@NotNull Control control) {
        if (control.getParent() != composite) {
            throw new IllegalArgumentException("Not a child of the composite: " + control);
        }
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return this;
    }
}
