package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Shares equal strings: through the JVM pool when global, else through a pool of its own.
 */
public class StringInterner {
	private final boolean global;
	private final Map<String, String> pool = new HashMap<>();

	public StringInterner(boolean global) {
		this.global = global;
	}

	@NotNull
	public String intern(@NotNull String value) {
		return global ? value.intern() : pool.computeIfAbsent(value, v -> v);
	}
}
