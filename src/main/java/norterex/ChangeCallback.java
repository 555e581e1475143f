package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Called when something the editor shows has changed.
 */
public interface ChangeCallback {

    void changed(@Nullable Object event);
}
