package norterex;

public class UpdateListener {
}
