package norterex;

public class ClientFactory {
}
