package norterex;

public class BehaviorSource {
}
