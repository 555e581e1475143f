package norterex;

public class Action {
}
