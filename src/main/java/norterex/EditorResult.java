package norterex;

public class EditorResult {
}
