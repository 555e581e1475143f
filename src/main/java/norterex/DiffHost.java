package norterex;

public class DiffHost {
}
