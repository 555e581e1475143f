/*
 * Immutable base of the two comment kinds. It holds the values both share: repository, node id,
 * numeric id, author, body and change date, plus the optional revision and pull request.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment on a pull request: a conversation ({@link IssueCommentInfo}) or a review comment
 * ({@link ReviewCommentInfo}).
 */
public abstract class CommentInfo
{
	private final RepositoryId repositoryId;
	private final String nodeId;
	/**
	 * The numeric API id, separate from the node id string; CommentEntry keeps it as its number.
	 */
	private final long id;
	@Nullable
	private final RevisionRef revision;
	private final Date changedDate;
	private final UserInfo author;
	private final String body;
	/**
	 * CommentEntry.from requires this to be set and fails when it is null.
	 */
	@Nullable
	private final PullRequestInfo pullRequest;

	protected CommentInfo(@NotNull RepositoryId repositoryId, @NotNull String nodeId, long id, @Nullable RevisionRef revision,
						  @NotNull Date changedDate, @NotNull UserInfo author, @NotNull String body, @Nullable PullRequestInfo pullRequest)
	{
		this.repositoryId = repositoryId;
		this.nodeId = nodeId;
		this.id = id;
		this.revision = revision;
		this.changedDate = changedDate;
		this.author = author;
		this.body = body;
		this.pullRequest = pullRequest;
	}

	public @NotNull RepositoryId getRepositoryId()
	{
		return repositoryId;
	}

	public @NotNull String getNodeId()
	{
		return nodeId;
	}

	public long getId()
	{
		return id;
	}

	public @Nullable RevisionRef getRevision()
	{
		return revision;
	}

	/**
	 * CommentViewTask puts this time into its cache key, so an edited comment gets a new key.
	 */
	public @NotNull Date getChangedDate()
	{
		return changedDate;
	}

	public @NotNull UserInfo getAuthor()
	{
		return author;
	}

	public @NotNull String getBody()
	{
		return body;
	}

	public @Nullable PullRequestInfo getPullRequest()
	{
		return pullRequest;
	}
}
