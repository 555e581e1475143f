package norterex;

public class Connection {
}
