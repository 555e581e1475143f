package norterex;

public class ActionOptions {
}
