package norterex;

public class Dialogs {
}
