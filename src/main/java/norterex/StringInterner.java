package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shares equal strings through the JVM's string pool; the merge asks for the global pool only.
 */
public class StringInterner {
	public StringInterner(boolean global) {
	}

	@NotNull
	public String intern(@NotNull String value) {
		return value.intern();
	}
}
