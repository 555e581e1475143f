package norterex;

public class BackgroundJob {
}
