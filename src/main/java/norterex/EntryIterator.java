package norterex;

public class EntryIterator {
}
