package norterex;

public class HostingRefresher {
}
