/*
 * Escapes a string into a one-line readable form, optionally wrapped in double quotes; each
 * character is handled on its own, so the output has no control characters left.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TextUtil {

    /**
     * Writes backslash, CR, LF, tab and other control characters as escapes, in quotes if asked.
     */
    @NotNull
    public static String escape(@NotNull String s, boolean quote) {
        StringBuilder b = new StringBuilder(quote ? "\"" : "");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\' -> b.append("\\\\");
                case '\r' -> b.append("\\r");
                case '\n' -> b.append("\\n");
                case '\t' -> b.append("\\t");
                // A double quote is escaped only when quoting, so unquoted output keeps it bare.
                case '"' -> b.append(quote ? "\\\"" : "\"");
                // Any other character below a space becomes a backslash-u escape with four
                // lowercase hex digits, such as 001b for char 27; all other characters, including
                // non-ASCII, are copied unchanged.
                default -> b.append(c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append(quote ? "\"" : "").toString();
    }
}
