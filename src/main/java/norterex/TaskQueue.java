package norterex;

public class TaskQueue {
}
