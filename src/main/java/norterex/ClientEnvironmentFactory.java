package norterex;

public class ClientEnvironmentFactory {
}
