package norterex;

public class EntryWalker {
}
