package norterex;

public class DialogAction {
}
