package norterex;

public class ScrollListener {
}
