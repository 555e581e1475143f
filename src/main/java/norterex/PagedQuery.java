package norterex;

public class PagedQuery {
}
