package norterex;

public class ActionKey {
}
