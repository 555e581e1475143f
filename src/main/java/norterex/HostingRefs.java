package norterex;

public class HostingRefs {
}
