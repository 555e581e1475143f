package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names where an action was started from (a menu, a key, an editor...).
 */
public class ActionSource {
    private final String name;

    public ActionSource(@NotNull String name) {
        this.name = name;
    }

    public @NotNull String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
