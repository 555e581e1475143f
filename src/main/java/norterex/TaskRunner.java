package norterex;

public class TaskRunner {
}
