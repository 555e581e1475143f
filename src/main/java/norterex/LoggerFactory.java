package norterex;

/**
 * Creates {@link Logger}s.
 */
public class LoggerFactory {
	public static Logger getLogger(String name) {
		return new Logger(name);
	}
}
