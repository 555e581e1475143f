package norterex;

public class EditorAction {
}
