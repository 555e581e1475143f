package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A slash-separated path relative to a repository root; the root is the empty path.
 */
public final class RepoPath {
	public static final RepoPath ROOT = new RepoPath("");

	private final String path;

	private RepoPath(@NotNull String path) {
		this.path = path;
	}

	@NotNull
	public static RepoPath of(@NotNull String path) {
		return path.isEmpty() ? ROOT : new RepoPath(path);
	}

	public boolean isEmpty() {
		return path.isEmpty();
	}

	@NotNull
	public RepoPath toLowerCase() {
		return of(PathUtil.toLowerCase(path));
	}

	@NotNull
	public RepoPath child(@NotNull String name) {
		return of(path.isEmpty() ? name : path + "/" + name);
	}

	@NotNull
	public List<String> getNames() {
		return path.isEmpty() ? List.of() : List.of(path.split("/"));
	}

	/**
	 * The part of this path below base, or null when this path is not strictly below base.
	 */
	@Nullable
	public RepoPath relativize(@NotNull RepoPath base) {
		if (base.path.isEmpty()) {
			return path.isEmpty() ? null : this;
		}
		if (path.length() > base.path.length() && path.startsWith(base.path) && path.charAt(base.path.length()) == '/') {
			return of(path.substring(base.path.length() + 1));
		}
		return null;
	}

	/**
	 * This path with the leading base removed; empty when base is not a parent of this path.
	 */
	@NotNull
	public RepoPath subtract(@NotNull RepoPath base) {
		RepoPath relative = relativize(base);
		return relative != null ? relative : ROOT;
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RepoPath && path.equals(((RepoPath) o).path);
	}

	@Override
	public String toString() {
		return path;
	}
}
