package norterex;

public class ActionBuilder {
}
