package norterex;

public class MenuEntry {
}
