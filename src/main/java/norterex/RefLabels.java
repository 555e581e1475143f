package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts shown for a ref: its short name and its full name.
 */
public record RefLabels(@NotNull String shortName, @NotNull String fullName) {

	private static final String[] PREFIXES = {"refs/heads/", "refs/remotes/", "refs/tags/", "refs/"};

	@NotNull
	public static RefLabels of(final @NotNull Ref ref) {
		final String name = ref.getName();
		for (final String prefix : PREFIXES) {
			if (name.startsWith(prefix)) {
				return new RefLabels(name.substring(prefix.length()), name);
			}
		}
		return new RefLabels(name, name);
	}
}
