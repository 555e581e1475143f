package norterex;

public class EntryMetadata {
}
