package norterex;

public class ItemCache {
}
