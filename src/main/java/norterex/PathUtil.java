/*
 * Lower-cases names with the root locale, so results don't depend on the user's locale.
 */
package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class PathUtil {
	@NotNull
	public static String toLowerCase(@NotNull String name) {
		return name.toLowerCase(Locale.ROOT);
	}
}
