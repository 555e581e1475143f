package norterex;

public class ClientEnvironment {
}
