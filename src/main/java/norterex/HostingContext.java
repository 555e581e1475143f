package norterex;

public class HostingContext {
}
