package norterex;

/**
 * A text edit in one pane.
 */
public interface TextChange {
}
