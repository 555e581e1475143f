package norterex;

public class HostedRepository {
}
