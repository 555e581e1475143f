package norterex;

public class AbstractEditorController {
}
