package norterex;

public class ActionSource {
}
