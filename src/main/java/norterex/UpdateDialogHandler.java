package norterex;

public class UpdateDialogHandler {
}
