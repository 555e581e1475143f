package norterex;

public class ViewMode {
}
