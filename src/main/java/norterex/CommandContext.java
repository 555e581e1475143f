package norterex;

public class CommandContext {
}
