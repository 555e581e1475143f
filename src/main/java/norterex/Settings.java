package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Named text settings of a repository or provider, read at each call.
 */
public class Settings {

	public static final String TITLE = "title";

	private final Map<String, String> values = new ConcurrentHashMap<>();

	@NotNull
	public String get(final @NotNull String key, final @NotNull String defaultValue) {
		return values.getOrDefault(key, defaultValue);
	}

	public void set(final @NotNull String key, final @NotNull String value) {
		values.put(key, value);
	}

	@NotNull
	public Value getTitle() {
		return new Value(TITLE);
	}

	/**
	 * One setting, read from its store at each call.
	 */
	public final class Value {

		private final String key;

		private Value(final String key) {
			this.key = key;
		}

		@NotNull
		public String getValue() {
			return get(key, "");
		}
	}
}
