package norterex;

public class ActionFactory {
}
