package norterex;

public class PageGroupNode {
}
