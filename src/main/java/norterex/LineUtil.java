/*
 * Checks whether a single line ends in a line feed or a carriage return.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Line break checks on single lines.
 */
public class LineUtil {

	public static boolean endsWithNewline(@NotNull String line) {
		// Both "\r\n" and a lone "\r" count as an ending.
		return line.endsWith("\n") || line.endsWith("\r");
	}

	public static boolean endsWithLineBreak(@NotNull String line) {
		return endsWithNewline(line);
	}
}
