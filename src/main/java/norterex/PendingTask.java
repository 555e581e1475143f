package norterex;

public class PendingTask {
}
