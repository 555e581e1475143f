/*
 * Wraps an SWT list under a label and keeps a parallel list of values, so a selected row index
 * maps back to its value. Subclasses supply each row's text; setItems refills both lists together,
 * and SWT's default selection event, such as a double-click, runs the default action if one is
 * set.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled single-selection list of items; a double-click runs the default action.
 */
public abstract class ItemSelector {
    private final Composite composite;
    private final org.eclipse.swt.widgets.List list;
    /**
     * Same order as the widget's rows: index i here belongs to row i, which setItems keeps true by
     * rebuilding both.
     */
    private final List items = new ArrayList();
    private @Nullable MenuAction defaultAction;

    protected ItemSelector(@NotNull String label, @NotNull Composite parent) {
        composite = Composites.create(parent);
        new Label(composite, SWT.NONE).setText(label + ":");
        list = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        list.addListener(SWT.DefaultSelection, (event) -> {
            // With no default action set the event is ignored, so the action can be set after
            // construction or cleared with null.
            if (defaultAction != null) {
                defaultAction.activate();
            }
        });
    }

    protected abstract @NotNull String getLabel(@NotNull Object value);

    public void setItems(@NotNull List values) {
        items.clear();
        items.addAll(values);
        list.removeAll();
        for (Object value : values) {
            list.add(getLabel(value));
        }
    }

    public void setSelection(@Nullable Object value) {
        // indexOf finds the first equal value; a value not in the list clears the selection
        // instead of failing.
        int index = items.indexOf(value);
        if (index < 0) {
            list.deselectAll();
        } else {
            list.setSelection(index);
        }
    }

    public @Nullable Object getSelection() {
        int index = list.getSelectionIndex();
        // A selection index of -1 means no row is selected, which gives null.
        return index < 0 ? null : items.get(index);
    }

    public void setDefaultAction(@Nullable MenuAction action) {
        defaultAction = action;
    }

    public @NotNull Control getControl() {
        return composite;
    }
}
