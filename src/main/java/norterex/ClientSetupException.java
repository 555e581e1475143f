package norterex;

public class ClientSetupException {
}
