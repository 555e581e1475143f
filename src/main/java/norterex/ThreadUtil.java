package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThreadUtil {

    /**
     * Computes the value in context and waits for it; without a context, in the calling thread.
     */
    public static Object computeSync(@NotNull Supplier supplier, @Nullable ThreadContext context) {
        if (context == null) {
            return supplier.get();
        }
        Object[] result = new Object[1];
        context.syncExec(() -> result[0] = supplier.get());
        return result[0];
    }
}
