package norterex;

public class EditorPanel {
}
