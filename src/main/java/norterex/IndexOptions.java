package norterex;

/**
 * How a repository writes its index: with index.skipHash the index file carries no checksum, and
 * the product does not hash it either.
 */
public final class IndexOptions {
	private final boolean skipHash;

	public IndexOptions(boolean skipHash) {
		this.skipHash = skipHash;
	}

	public boolean isSkipHash() {
		return skipHash;
	}
}
