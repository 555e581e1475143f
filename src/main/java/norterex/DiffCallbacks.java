package norterex;

public class DiffCallbacks {
}
