package norterex;

public class TreeEntry {
}
