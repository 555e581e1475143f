package norterex;

public class PageNode {
}
