package norterex;

public class MergeEntry {
}
