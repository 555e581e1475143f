package norterex;

public class MonitoredIterator {
}
