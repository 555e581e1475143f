package norterex;

public class RefreshHandler {
}
