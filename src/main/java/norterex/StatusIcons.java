package norterex;

public class StatusIcons {
}
