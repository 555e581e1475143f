/*
 * Builds a modal SWT dialog when opened and runs its own event loop until the shell is disposed.
 * open creates the shell and lays out the heading, the message, the subclass contents and two
 * buttons, then keeps the display busy. The confirm button goes through confirmAction to
 * onConfirm, and cancel calls onCancel. Both set confirmed and then close, which disposes the
 * shell and ends the loop. Subclasses supply createContents and may change the title or the
 * confirm action before open.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal SWT dialog with a heading, a message, the subclass's contents and Confirm/Cancel
 * buttons. {@link #open()} blocks until it is closed; closing the shell cancels. The dialog id is
 * kept as the shell's data under {@link Dialogs#ID_KEY}.
 */
public abstract class BaseDialog {
    private final int style;
    private final String id;
    private final String heading;
    private final String message;
    private final @Nullable Image image;
    private final DialogParent parent;
    /**
     * Starts as the heading; setTitle only shows if it is called before open, since open copies
     * the title to the shell once.
     */
    private String title;
    /**
     * Stays false unless onConfirm runs, so closing the window from its frame reports a cancel.
     */
    private boolean confirmed;
    private @Nullable Shell shell;

    /**
     * The push button reads this action's label once, in open, and its selection calls activate
     * rather than onConfirm directly, so subclasses can change the action first.
     */
    protected final MenuAction confirmAction = new MenuAction("OK") {
        @Override
        protected void onActivate() {
            onConfirm();
        }
    };

    protected BaseDialog(int style, @NotNull String id, @NotNull String heading, @NotNull String message, @Nullable Image image, @NotNull DialogParent parent) {
        this.style = style;
        this.id = id;
        this.heading = heading;
        this.message = message;
        this.image = image;
        this.parent = parent;
        this.title = heading;
        confirmAction.setEnabled(true);
        confirmAction.setVisible(true);
    }

    protected abstract @NotNull Control createContents(@NotNull Composite parent);

    protected void setTitle(@NotNull String title) {
        this.title = title;
    }

    protected @NotNull MenuAction getConfirmButton() {
        return confirmAction;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    protected void onConfirm() {
        confirmed = true;
        close();
    }

    protected void onCancel() {
        confirmed = false;
        close();
    }

    /**
     * Shows the dialog and runs the event loop until it is closed; returns whether it was
     * confirmed.
     */
    public boolean open() {
        Display display = parent.getDisplay();
        Shell parentShell = parent.getShell();
        // Without a live parent shell the dialog becomes a top-level shell on the display, and
        // SWT.SHEET is cleared because a sheet belongs to a parent window.
        Shell dialogShell = parentShell != null && !parentShell.isDisposed() ? new Shell(parentShell, style) : new Shell(display, style & ~SWT.SHEET);
        shell = dialogShell;
        dialogShell.setData(Dialogs.ID_KEY, id);
        dialogShell.setText(title);
        if (image != null) {
            dialogShell.setImage(image);
        }
        dialogShell.setLayout(new GridLayout(1, false));
        new Label(dialogShell, SWT.NONE).setText(heading);
        Label messageLabel = new Label(dialogShell, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // The returned control takes the grid cell that grows in both directions, between the
        // message and the buttons.
        createContents(dialogShell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite buttons = new Composite(dialogShell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        Button confirmButton = new Button(buttons, SWT.PUSH);
        confirmButton.setText(confirmAction.getLabel());
        confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        confirmButton.addListener(SWT.Selection, (event) -> confirmAction.activate());
        Button cancelButton = new Button(buttons, SWT.PUSH);
        cancelButton.setText("Cancel");
        cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        cancelButton.addListener(SWT.Selection, (event) -> onCancel());
        // Pressing Enter in the dialog triggers the confirm button.
        dialogShell.setDefaultButton(confirmButton);

        dialogShell.pack();
        dialogShell.open();
        // Blocks here, dispatching events on the caller's thread, until onConfirm, onCancel or the
        // window frame disposes the shell.
        while (!dialogShell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return confirmed;
    }

    private void close() {
        // Guards a second close, for example a confirm that arrives after the shell was already
        // disposed.
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
        }
    }
}
