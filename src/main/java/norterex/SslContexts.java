package norterex;

public class SslContexts {
}
