package norterex;

public class TlsConfig {
}
