package norterex;

public class ListenerList {
}
