package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * What a provider last read from its host, by key.
 */
public class CacheStore {

	private final Map<String, Object> values = new ConcurrentHashMap<>();

	public void put(final @NotNull String key, final @NotNull Object value) {
		values.put(key, value);
	}

	@NotNull
	public CacheResult lookup(final @NotNull String key) {
		return new CacheResult(key, values.get(key));
	}
}
