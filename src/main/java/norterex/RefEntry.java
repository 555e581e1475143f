package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref known to a provider's state, keyed by the commit it points to.
 */
public class RefEntry {

	private final ObjectId key;
	private final Ref value;
	private final Provider source;

	public RefEntry(final @NotNull ObjectId key, final @NotNull Ref value, final @NotNull Provider source) {
		this.key = key;
		this.value = value;
		this.source = source;
	}

	@NotNull
	public ObjectId getKey() {
		return key;
	}

	@NotNull
	public Ref getValue() {
		return value;
	}

	@NotNull
	public Provider getSource() {
		return source;
	}
}
