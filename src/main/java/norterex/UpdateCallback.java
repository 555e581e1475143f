package norterex;

public class UpdateCallback {
}
