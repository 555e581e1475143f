package norterex;

public class HostingCommand {
}
