package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A comment of the GitHub provider on one commit.
 */
public class GitHubComment extends Comment {

	private final GitHubCommentData data;

	public GitHubComment(final @NotNull GitHubCommentData data) {
		this.data = data;
	}

	@NotNull
	public GitHubCommentData getData() {
		return data;
	}

	@NotNull
	public CommentRef getCommentRef() {
		return new CommentRef(data.getTarget(), data.getId());
	}
}
