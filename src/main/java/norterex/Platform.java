/*
 * Detects Windows by the os.name property's prefix, ignoring case; a missing property gives false.
 */
package norterex;

import java.util.Locale;

public class Platform {
	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}
}
