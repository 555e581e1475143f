package norterex;

public class UpdateCheckScheduler {
}
