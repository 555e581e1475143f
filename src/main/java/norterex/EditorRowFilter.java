package norterex;

public class EditorRowFilter {
}
