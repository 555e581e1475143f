package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates a dialog, shows it until it is closed and hands it back when it was confirmed.
 */
public class DialogRunner {
    /**
     * Returns null when the dialog was cancelled.
     */
    public static <T extends BaseDialog> @Nullable T open(@NotNull Supplier<T> factory) {
        T dialog = factory.get();
        return dialog.open() ? dialog : null;
    }
}
