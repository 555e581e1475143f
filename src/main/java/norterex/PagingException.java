package norterex;

public class PagingException {
}
