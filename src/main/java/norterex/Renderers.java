package norterex;

public class Renderers {
}
