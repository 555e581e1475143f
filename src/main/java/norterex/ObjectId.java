/*
 * Holds a JGit object id and exposes its hex name and its JGit form. equals and hashCode delegate
 * to the JGit id, so wrappers of the same id match as hash keys.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * A Git object id, wrapping the JGit id. Equality is by value.
 */
public final class ObjectId {
	private final org.eclipse.jgit.lib.ObjectId id;

	public ObjectId(@NotNull AnyObjectId id) {
		this.id = id.toObjectId();
	}

	@NotNull
	public String getName() {
		return id.getName();
	}

	@NotNull
	public org.eclipse.jgit.lib.ObjectId toJGit() {
		return id;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObjectId && id.equals(((ObjectId) o).id);
	}

	@Override
	public String toString() {
		return id.getName();
	}
}
