package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The outcome of a cache lookup: the value, or null on a miss.
 */
public record CacheResult(@NotNull String key, @Nullable Object value) {

	public boolean isHit() {
		return value != null;
	}
}
