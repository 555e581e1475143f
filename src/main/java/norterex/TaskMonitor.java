package norterex;

public class TaskMonitor {
}
