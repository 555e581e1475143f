/*
 * Groups items by line number, with one map per side, and hands both maps to a LazyCollector
 * together with a supplier. addItem appends to a per-line list created on first use, so items keep
 * insertion order and duplicates are kept.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class MultiSideCollector {
    private final Map<Integer, List<Object>> leftItems = new HashMap<>();
    private final Map<Integer, List<Object>> rightItems = new HashMap<>();

    public void addItem(int line, @NotNull Object item, @NotNull DiffSide side) {
        if (item == null) {
            reportNull(0);
        }

        if (side == null) {
            reportNull(1);
        }

        // A negative line fails the assertion before anything is stored.
        Assertions.isTrue(line >= 0);

        // Any side whose isLeft is false goes to the right map.
        Map<Integer, List<Object>> items = side.isLeft() ? leftItems : rightItems;
        items.computeIfAbsent(
                line,
                i -> new ArrayList<>()
        ).add(item);
    }

    public LazyCollector lazyView(@NotNull Supplier supplier) {
        if (supplier == null) {
            reportNull(2);
        }

        // Both map fields are passed as they are, along with the supplier.
        return new LazyCollector(leftItems, rightItems, supplier);
    }

    /**
     * Maps the index to an argument label and always throws IllegalArgumentException.
     */
    private static void reportNull(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
                args[0] = "2";
                break;
            case 2:
                args[0] = "0";
                break;
            default:
                args[0] = "1";
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
