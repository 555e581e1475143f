package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Items computed per path and text, so another revision with the same text is not computed again.
 */
public class ResultCache {

    private final Map<List<Object>, List> items = new HashMap<>();

    @Nullable
    public List get(@NotNull RepoPath path, @NotNull String content) {
        return items.get(List.of(path, content));
    }

    public void put(@NotNull RepoPath path, @NotNull String content, @NotNull List items) {
        this.items.put(List.of(path, content), items);
    }
}
