package norterex;

public class TreeItem {
}
