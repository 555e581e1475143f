/*
 * Listener for editor results and change events, with a shared do-nothing DEFAULT instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Observer extends ResultListener {

    Observer DEFAULT = new NoOpObserver();

    void onRevision(@NotNull EditorResult result);

    void onEvent(@NotNull ChangeCallback changes);
}
