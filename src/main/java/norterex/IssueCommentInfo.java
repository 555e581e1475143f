/*
 * Subtype of CommentInfo that passes every constructor argument straight through, so conversation
 * comments can be told apart from other comments by their class.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment in the conversation of a pull request.
 */
public class IssueCommentInfo extends CommentInfo
{
	public IssueCommentInfo(@NotNull RepositoryId repositoryId, @NotNull String nodeId, long id, @Nullable RevisionRef revision,
							@NotNull Date changedDate, @NotNull UserInfo author, @NotNull String body, @Nullable PullRequestInfo pullRequest)
	{
		super(repositoryId, nodeId, id, revision, changedDate, author, body, pullRequest);
	}
}
