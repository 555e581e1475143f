package norterex;

public class ActionRunner {
}
