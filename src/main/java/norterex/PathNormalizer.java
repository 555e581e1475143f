package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings a repository-relative path into the form Git uses: forward slashes, no leading "/" or "./".
 */
public class PathNormalizer
{
	public static @NotNull String normalize(@NotNull String path)
	{
		String normalized = path.replace('\\', '/');
		while (normalized.startsWith("/") || normalized.startsWith("./")) {
			normalized = normalized.substring(normalized.startsWith("/") ? 1 : 2);
		}
		return normalized;
	}
}
