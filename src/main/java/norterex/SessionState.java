package norterex;

public class SessionState {
}
