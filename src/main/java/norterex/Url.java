/*
 * Wraps an address string without checking its form. resolve joins a relative part with one slash
 * between them unless this value already ends with a slash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A web address.
 */
public final class Url {

	private final String value;

	private Url(final @NotNull String value) {
		this.value = value;
	}

	@NotNull
	public static Url of(final @NotNull String value) {
		return new Url(value);
	}

	@NotNull
	public static Url of(final @Nullable Repository repository, final @NotNull Url url) {
		return url;
	}

	/**
	 * The address of {@code relative} below this one.
	 */
	@NotNull
	public Url resolve(final @NotNull String relative) {
		// For example "a/b" with "c" gives "a/b/c", and "a/b/" with "c" gives the same.
		return new Url(value.endsWith("/") ? value + relative : value + "/" + relative);
	}

	@NotNull
	public Url resolvePath(final @NotNull RepoPath path) {
		// The path's string form is appended as the relative part.
		return resolve(path.toString());
	}

	@NotNull
	public String asString() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
