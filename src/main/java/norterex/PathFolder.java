/*
 * Lowercases paths and names when case-insensitive and otherwise returns them unchanged, so folded
 * keys match regardless of case.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PathFolder {
	final boolean caseInsensitive;

	public PathFolder(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	@NotNull
	public RepoPath transformPath(@NotNull RepoPath path) {
		return caseInsensitive ? path.toLowerCase() : path;
	}

	@NotNull
	public String transformName(@NotNull String name) {
		return caseInsensitive ? PathUtil.toLowerCase(name) : name;
	}
}
