package norterex;

/**
 * How many comments a task runner reads per conversation.
 */
public record TaskOptions(int commentsMaxCount) {
}
