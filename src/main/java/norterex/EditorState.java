package norterex;

public class EditorState {
}
