package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An item of a pull request page.
 */
public class PageNode {
    private volatile String name;

    public PageNode(@NotNull String name) {
        this.name = name;
    }

    public @NotNull String getName() {
        return name;
    }

    public void setName(@NotNull String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
