package norterex;

/**
 * What a hosting command hands back to its caller; the refresh commands hand back none.
 */
public class CommandResult {
}
