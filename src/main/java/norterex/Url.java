package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A web address, optionally tied to the local repository it was made for.
 */
public final class Url {

	private final String value;
	@Nullable
	private final Repository repository;

	private Url(final @NotNull String value, final @Nullable Repository repository) {
		this.value = value;
		this.repository = repository;
	}

	@NotNull
	public static Url of(final @NotNull String value) {
		return new Url(value, null);
	}

	@NotNull
	public static Url of(final @Nullable Repository repository, final @NotNull Url url) {
		return new Url(url.value, repository);
	}

	/**
	 * The address of {@code relative} below this one.
	 */
	@NotNull
	public Url resolve(final @NotNull String relative) {
		return new Url(value.endsWith("/") ? value + relative : value + "/" + relative, repository);
	}

	@NotNull
	public Url resolvePath(final @NotNull RepoPath path) {
		return resolve(path.toString());
	}

	@Nullable
	public Repository getRepository() {
		return repository;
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
