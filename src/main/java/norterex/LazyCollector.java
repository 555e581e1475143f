package norterex;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * A view of the items a {@link MultiSideCollector} holds per line and side. The supplier tells at
 * each call whether the items still belong to the current texts (Boolean.TRUE).
 */
public class LazyCollector {
    private final Map<Integer, List<Object>> leftItems;
    private final Map<Integer, List<Object>> rightItems;
    private final Supplier supplier;

    LazyCollector(Map<Integer, List<Object>> leftItems, Map<Integer, List<Object>> rightItems, @NotNull Supplier supplier) {
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        this.supplier = supplier;
    }

    public boolean isValid() {
        return Boolean.TRUE.equals(supplier.get());
    }

    @NotNull
    public List<Object> getItems(int line, @NotNull DiffSide side) {
        return (side.isLeft() ? leftItems : rightItems).getOrDefault(line, List.of());
    }
}
