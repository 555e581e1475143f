package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts a provider shows for its groups, nodes and views.
 */
public class Labels {

	private final String repoRefGroup;
	private final String repoRefNode;
	private final String blobViewTitle;
	private final String commitViewTitle;
	private final String refGroup;
	private final String refNode;
	private final String parentDir;

	public Labels(final String repoRefGroup, final String repoRefNode, final String blobViewTitle, final String commitViewTitle,
			final String refGroup, final String refNode, final String parentDir) {
		this.repoRefGroup = repoRefGroup;
		this.repoRefNode = repoRefNode;
		this.blobViewTitle = blobViewTitle;
		this.commitViewTitle = commitViewTitle;
		this.refGroup = refGroup;
		this.refNode = refNode;
		this.parentDir = parentDir;
	}

	@NotNull
	public String getRefGroup() {
		return refGroup;
	}
}
