package norterex;

public class AnchorFactory {
}
