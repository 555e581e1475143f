package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A set of values per key; keys keep the order in which they were first put.
 */
public class KeyedSets<K, V> {
    private final Map<K, Set<V>> sets = new LinkedHashMap<>();

    public void put(@NotNull K key, @NotNull V value) {
        sets.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
    }

    public @NotNull Set<V> get(@NotNull K key) {
        Set<V> values = sets.get(key);
        return values != null ? Collections.unmodifiableSet(values) : Collections.emptySet();
    }

    public @NotNull Set<K> keys() {
        return Collections.unmodifiableSet(sets.keySet());
    }
}
