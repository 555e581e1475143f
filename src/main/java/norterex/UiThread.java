package norterex;

public class UiThread {
}
