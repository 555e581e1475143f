package norterex;

public class HeaderStyle {
}
