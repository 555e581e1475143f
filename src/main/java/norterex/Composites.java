package norterex;

public class Composites {
}
