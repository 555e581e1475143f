package norterex;

public class TrustManagerAdapter {
}
