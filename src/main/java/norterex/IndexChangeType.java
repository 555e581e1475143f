package norterex;

public class IndexChangeType {
}
