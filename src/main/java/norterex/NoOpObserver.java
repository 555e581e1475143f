/*
 * Observer whose two callbacks do nothing beyond rejecting a null argument; it backs
 * Observer.DEFAULT.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NoOpObserver extends AbstractResultListener implements Observer {

    @Override
    public void onEvent(@NotNull ChangeCallback changes) {
        if (changes == null) {
            throwArgumentNull(0);
        }
    }

    @Override
    public void onRevision(@NotNull EditorResult result) {
        if (result == null) {
            throwArgumentNull(1);
        }
    }

    /**
     * Both callbacks take their argument at position 0, so the message always names "0" whatever
     * index is passed.
     */
    private static void throwArgumentNull(int index) {
        Object[] args = new Object[1];
        args[0] = "0";
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);

        throw new IllegalArgumentException(message);
    }
}
