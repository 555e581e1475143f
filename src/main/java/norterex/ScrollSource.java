package norterex;

public class ScrollSource {
}
