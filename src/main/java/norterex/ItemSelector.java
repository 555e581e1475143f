package norterex;

public class ItemSelector {
}
