package norterex;

/**
 * The caret, told the row count after the rows changed.
 */
public interface EditorCaret {

    void setRowCount(int count);
}
