package norterex;

public class TaskSource {
}
