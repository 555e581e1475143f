package norterex;

public class Refreshable {
}
