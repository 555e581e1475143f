package norterex;

public class Session {
}
