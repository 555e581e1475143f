package norterex;

/**
 * How long reading an index or a tree took.
 */
public final class WalkLoadStats {
	private final long millis;

	public WalkLoadStats(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}
}
