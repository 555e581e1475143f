package norterex;

public class ClientCommandException {
}
