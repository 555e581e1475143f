package norterex;

public class PaneGroup {
}
