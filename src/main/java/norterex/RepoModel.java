package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The refs of one repository as the providers show them: a root node under which each provider
 * puts its ref nodes, keyed by commit id.
 */
public class RepoModel {

	private final RefNode root = new RefNode();

	@NotNull
	public RefNode getRoot() {
		return root;
	}
}
