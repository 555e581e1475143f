package norterex;

public class ListenerResult {
}
