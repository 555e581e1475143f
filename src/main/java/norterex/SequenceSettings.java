/*
 * Decides whether two lines count as equal: EXACT compares them as they are, IGNORE_LINE_ENDINGS
 * compares them after dropping trailing CR and LF characters.
 */
package norterex;

/**
 * How the range finder compares two lines.
 */
public enum SequenceSettings {
    EXACT, IGNORE_LINE_ENDINGS;

    public boolean equal(String a, String b) {
        if (this == EXACT) {
            return a.equals(b);
        }
        return stripLineBreak(a).equals(stripLineBreak(b));
    }

    private static String stripLineBreak(String s) {
        int length = s.length();
        // Strips every trailing CR or LF, so "a\r\n", "a\n" and "a" all become "a".
        while (length > 0 && (s.charAt(length - 1) == '\r' || s.charAt(length - 1) == '\n')) {
            length--;
        }
        return s.substring(0, length);
    }
}
