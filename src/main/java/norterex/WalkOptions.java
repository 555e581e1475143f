package norterex;

/**
 * Options of an index walk. With reusePrior, the index and tree read by a prior walk, and their
 * unchanged entries, are used again.
 */
public final class WalkOptions {
	private final boolean reusePrior;

	public WalkOptions(boolean reusePrior) {
		this.reusePrior = reusePrior;
	}

	public boolean isReusePrior() {
		return reusePrior;
	}
}
