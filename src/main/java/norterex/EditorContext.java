package norterex;

public class EditorContext {
}
