package norterex;

public class ProgressMonitor {
}
