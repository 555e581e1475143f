package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts a provider shows for its groups, nodes and views.
 */
public class Labels {

	private final String refGroup;

	public Labels(final String repoRefGroup, final String repoRefNode, final String blobViewTitle, final String commitViewTitle,
			final String refGroup, final String refNode, final String parentDir) {
		this.refGroup = refGroup;
	}

	@NotNull
	public String getRefGroup() {
		return refGroup;
	}
}
