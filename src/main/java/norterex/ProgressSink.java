package norterex;

public class ProgressSink {
}
