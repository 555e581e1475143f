/*
 * Builds and runs modal SWT message dialogs. show picks the parent's display, or the default
 * display when there is no parent, then either opens the dialog directly on that display's thread
 * or hands it over through syncExec, so the caller waits until it closes. open lays out the icon,
 * the message, optional details and the buttons in a two-column grid, then runs its own event loop
 * until the shell is disposed. OK and Cancel both just close the shell, and nothing is returned to
 * the caller.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modal SWT message dialogs. They open on the event thread (another thread waits for them), over the parent's shell;
 * OK or Cancel closes them. The dialog id is kept as the shell's data under {@link #ID_KEY}.
 */
public final class Dialogs {

  public static final String ID_KEY = "norterex.dialogId";

  private Dialogs() {
  }

  public static void showInfo(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, boolean cancelable, @Nullable DialogParent parent) {
    show(SWT.ICON_INFORMATION, id, title, message, details, cancelable, parent);
  }

  /**
   * Without showDetails only the message is shown.
   */
  public static void showError(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, boolean cancelable, @Nullable DialogParent parent, boolean showDetails, @NotNull DialogAction... actions) {
    // Null details make open skip the details label and keep the icon to one row.
    show(SWT.ICON_ERROR, id, title, message, showDetails ? details : null, cancelable, parent);
  }

  private static void show(int icon, String id, String title, String message, @Nullable String details, boolean cancelable, @Nullable DialogParent parent) {
    final Display display = parent != null ? parent.getDisplay() : Display.getDefault();
    // On the display's thread the dialog opens inline; any other thread blocks in syncExec until
    // the dialog's event loop ends.
    if (display.getThread() == Thread.currentThread()) {
      open(display, icon, id, title, message, details, cancelable, parent);
    } else {
      display.syncExec(() -> open(display, icon, id, title, message, details, cancelable, parent));
    }
  }

  private static void open(Display display, int icon, String id, String title, String message, @Nullable String details, boolean cancelable, @Nullable DialogParent parent) {
    final Shell parentShell = parent != null ? parent.getShell() : null;
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    // A missing or disposed parent shell falls back to a top-level shell on the display.
    final Shell shell = parentShell != null && !parentShell.isDisposed() ? new Shell(parentShell, style) : new Shell(display, style);
    shell.setText(title);
    // The id can be read back from the shell through getData with ID_KEY.
    shell.setData(ID_KEY, id);
    shell.setLayout(new GridLayout(2, false));

    final Label iconLabel = new Label(shell, SWT.NONE);
    iconLabel.setImage(display.getSystemImage(icon));
    // With details the icon spans two rows, so the message and details labels stack in the second
    // column.
    iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, details != null ? 2 : 1));
    final Label messageLabel = new Label(shell, SWT.WRAP);
    messageLabel.setText(message);
    if (details != null) {
      final Label detailsLabel = new Label(shell, SWT.WRAP);
      detailsLabel.setText(details);
    }

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new RowLayout(SWT.HORIZONTAL));
    // The button row spans both columns and is pushed to the trailing edge.
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    final Button ok = addButton(buttons, "OK", shell::close);
    if (cancelable) {
      addButton(buttons, "Cancel", shell::close);
    }
    // Pressing Enter in the dialog selects OK.
    shell.setDefaultButton(ok);

    shell.pack();
    shell.open();
    // This nested loop dispatches events until close disposes the shell and sleeps while the queue
    // is empty. It is what makes show block.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  private static Button addButton(Composite parent, String text, Runnable onSelect) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    // Every selection runs the given callback, and both buttons pass shell::close.
    button.addListener(SWT.Selection, event -> onSelect.run());
    return button;
  }
}
