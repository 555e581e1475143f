package norterex;

public class BaseRenderer {
}
