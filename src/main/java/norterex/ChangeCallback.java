package norterex;

public class ChangeCallback {
}
