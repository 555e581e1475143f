package norterex;

public class IndexEntry {
}
