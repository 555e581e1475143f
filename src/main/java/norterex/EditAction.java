package norterex;

public class EditAction {
}
