package norterex;

public class PaneHeaderBar {
}
