package norterex;

public class ClientException {
}
