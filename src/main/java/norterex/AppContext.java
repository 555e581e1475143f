package norterex;

public class AppContext {
}
