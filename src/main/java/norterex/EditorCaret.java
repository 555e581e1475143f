package norterex;

public class EditorCaret {
}
