package norterex;

public class PageItem {
}
