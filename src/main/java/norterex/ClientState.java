package norterex;

public class ClientState {
}
