package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Defaults of a hosting kind.
 */
public record ProviderKindDefaults(@NotNull HostingKind kind, int maxCommentLength) {

	/**
	 * GitHub takes comment bodies of up to 65536 characters.
	 */
	@NotNull
	public static ProviderKindDefaults of(final @NotNull HostingKind kind) {
		return new ProviderKindDefaults(kind, 65536);
	}
}
