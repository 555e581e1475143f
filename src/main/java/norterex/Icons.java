package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A provider kind, known by the id of its icon.
 */
public class Icons implements Kind {

	public static final Icons DEFAULT = new Icons("github");

	private final String id;

	protected Icons(final @NotNull String id) {
		this.id = id;
	}

	@Override
	@NotNull
	public String getId() {
		return id;
	}
}
