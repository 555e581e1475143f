/*
 * Holds a ref's full name exactly as given, without parsing or checks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named ref.
 */
public class Ref {

	private final String name;

	public Ref(final @NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}
}
