package norterex;

public class HeadAnchor {
}
