package norterex;

public class ChangeItem {
}
