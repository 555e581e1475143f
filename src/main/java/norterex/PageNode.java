package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item of a pull request page.
 */
public class PageNode {
    private final String name;

    public PageNode(@NotNull String name) {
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
