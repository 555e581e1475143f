package norterex;

public class SortableItem {
}
