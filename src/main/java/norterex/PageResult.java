package norterex;

public class PageResult {
}
