package norterex;

public class Walkable {
}
