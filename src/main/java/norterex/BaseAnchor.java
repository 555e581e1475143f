package norterex;

public class BaseAnchor {
}
