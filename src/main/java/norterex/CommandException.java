package norterex;

public class CommandException {
}
