package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A review comment on a line of a pull request's diff.
 */
public class ReviewCommentInfo extends CommentInfo
{
	private final ReviewPosition position;
	@Nullable
	private final String reviewId;

	public ReviewCommentInfo(@NotNull RepositoryId repositoryId, @NotNull String nodeId, long id, @Nullable RevisionRef revision,
							 @NotNull Date changedDate, @NotNull UserInfo author, @NotNull ReviewPosition position, @NotNull String body,
							 @Nullable String reviewId, @Nullable PullRequestInfo pullRequest)
	{
		super(repositoryId, nodeId, id, revision, changedDate, author, body, pullRequest);
		this.position = position;
		this.reviewId = reviewId;
	}

	public @NotNull ReviewPosition getPosition()
	{
		return position;
	}

	/**
	 * The id of the pending review the comment belongs to; null once that review was submitted.
	 */
	public @Nullable String getReviewId()
	{
		return reviewId;
	}
}
