package norterex;

/**
 * Another name for {@link Logger}.
 */
public class LogChannel extends Logger {
	public LogChannel(String name) {
		super(name);
	}
}
