package norterex;

public class TaskOptions {
}
