package norterex;

/**
 * Character classes a line is split into tokens by.
 */
public enum CharClass {
    WHITESPACE, LINE_BREAK, WORD, OTHER;

    public static CharClass of(char c) {
        if (c == '\r' || c == '\n') {
            return LINE_BREAK;
        }
        if (isWhitespace(c)) {
            return WHITESPACE;
        }
        if (Character.isLetterOrDigit(c) || c == '_') {
            return WORD;
        }
        return OTHER;
    }

    /**
     * Spaces, tabs and line breaks.
     */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c);
    }
}
