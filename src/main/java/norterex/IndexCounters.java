package norterex;

public class IndexCounters {
}
