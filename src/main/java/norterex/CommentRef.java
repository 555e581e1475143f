package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a comment is: the target (commit) it belongs to and the comment's id.
 */
public class CommentRef {

	private final GitHubTarget commit;
	private final String commentId;

	public CommentRef(final @NotNull GitHubTarget commit, final @NotNull String commentId) {
		this.commit = commit;
		this.commentId = commentId;
	}

	@NotNull
	public GitHubTarget getCommit() {
		return commit;
	}

	@NotNull
	public String getCommentId() {
		return commentId;
	}
}
