package norterex;

public class AnchorRef {
}
