package norterex;

public class JobProgress {
}
