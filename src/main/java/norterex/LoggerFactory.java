package norterex;

/**
 * Creates {@link Logger}s. {@code LogChannels} is another name for it.
 */
public class LoggerFactory {
	public static LogChannel getLogger(String name) {
		return new LogChannel(name);
	}

	public static LogChannel get(String name) {
		return getLogger(name);
	}
}
