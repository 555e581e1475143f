package norterex;

public class ActionItem {
}
