package norterex;

/**
 * The context a hosting command runs in; passed along to each step of the command.
 */
public class CommandContext {
}
