package norterex;

public class HostingServer {
}
