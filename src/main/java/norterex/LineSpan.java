package norterex;

/**
 * Highlight of one character of a line.
 */
public enum LineSpan {
    UNCHANGED, MODIFIED
}
