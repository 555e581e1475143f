package norterex;

public class LineActionBase {
}
