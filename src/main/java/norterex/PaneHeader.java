package norterex;

public class PaneHeader {
}
