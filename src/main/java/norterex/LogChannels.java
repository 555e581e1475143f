package norterex;

/**
 * Another name for {@link LoggerFactory}.
 */
public class LogChannels extends LoggerFactory {
}
