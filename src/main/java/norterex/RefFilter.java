package norterex;

public class RefFilter {
}
