package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named ref and the commit it points to.
 */
public class Ref {

	private final String name;
	private final ObjectId id;

	public Ref(final @NotNull String name, final @NotNull ObjectId id) {
		this.name = name;
		this.id = id;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public ObjectId getId() {
		return id;
	}
}
