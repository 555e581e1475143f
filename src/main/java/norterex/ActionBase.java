package norterex;

public class ActionBase {
}
