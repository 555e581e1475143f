package norterex;

public class LoadTask {
}
