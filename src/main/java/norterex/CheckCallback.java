package norterex;

public class CheckCallback {
}
