package norterex;

public class NamedTask {
}
