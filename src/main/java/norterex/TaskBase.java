package norterex;

public class TaskBase {
}
