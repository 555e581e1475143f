package norterex;

public class EditorModel {
}
