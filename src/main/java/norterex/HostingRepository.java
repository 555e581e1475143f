package norterex;

public class HostingRepository {
}
