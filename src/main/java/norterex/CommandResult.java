package norterex;

public class CommandResult {
}
