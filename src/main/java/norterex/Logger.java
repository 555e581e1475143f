/*
 * A thin wrapper over java.util.logging: debug maps to FINE, warn to WARNING, and error to SEVERE
 * with its throwable, while info stays INFO.
 */
package norterex;

/**
 * A named log channel writing to {@link java.util.logging}.
 */
public class Logger {
	private final java.util.logging.Logger delegate;

	public Logger(String name) {
		this.delegate = java.util.logging.Logger.getLogger(name);
	}

	/**
	 * Lets callers skip building debug text when FINE would not be logged.
	 */
	public boolean isDebugEnabled() {
		return delegate.isLoggable(java.util.logging.Level.FINE);
	}

	public void debug(String message) {
		delegate.fine(message);
	}

	public void info(String message) {
		delegate.info(message);
	}

	public void warn(String message) {
		delegate.warning(message);
	}

	public void error(String message, Throwable throwable) {
		delegate.log(java.util.logging.Level.SEVERE, message, throwable);
	}
}
