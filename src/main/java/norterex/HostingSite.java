package norterex;

public class HostingSite {
}
