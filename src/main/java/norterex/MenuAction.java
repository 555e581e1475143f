package norterex;

public class MenuAction {
}
