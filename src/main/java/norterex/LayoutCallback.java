package norterex;

public class LayoutCallback {
}
