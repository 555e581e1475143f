package norterex;

public class KeyManagerAdapter {
}
