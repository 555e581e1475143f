package norterex;

public class StateListener {
}
