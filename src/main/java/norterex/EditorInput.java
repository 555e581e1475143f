package norterex;

public class EditorInput {
}
