/*
 * Wraps one ref entry of a repository, reading the entry's key as the target commit id and its
 * value as the ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref entry as listed for a repository.
 */
public class RepoRefEntry {

	private final RefEntry entry;

	public RepoRefEntry(final @NotNull RefEntry entry, final @NotNull Provider source, final @NotNull Icons icons) {
		this.entry = entry;
	}

	@NotNull
	public ObjectId getTarget() {
		return entry.getKey();
	}

	@NotNull
	public Ref getRef() {
		return entry.getValue();
	}
}
