package norterex;

public class Event {
}
