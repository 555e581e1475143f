package norterex;

import java.util.Date;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request as read from the hosting API.
 */
public class PullRequestInfo
{
	private final PullRequestId id;
	private final String nodeId;
	private final BaseAnchor targetAnchor;
	private final HeadAnchor sourceAnchor;
	private final Date changedDate;
	@Nullable
	private final UserInfo author;
	private final String title;
	@Nullable
	private final String description;
	private final boolean draft;
	private final boolean open;
	private final String htmlUrl;
	private final Set assignees;
	private final Set reviewers;
	private final Set reviewStates;
	private final PullRequestStatus status;

	public PullRequestInfo(@NotNull PullRequestId id, @NotNull String nodeId, @NotNull BaseAnchor targetAnchor, @NotNull HeadAnchor sourceAnchor,
						   @NotNull Date changedDate, @Nullable UserInfo author, @NotNull String title, @Nullable String description,
						   boolean draft, boolean open, @NotNull String htmlUrl, @NotNull Set assignees, @NotNull Set reviewers,
						   @NotNull Set reviewStates, @NotNull PullRequestStatus status)
	{
		this.id = id;
		this.nodeId = nodeId;
		this.targetAnchor = targetAnchor;
		this.sourceAnchor = sourceAnchor;
		this.changedDate = changedDate;
		this.author = author;
		this.title = title;
		this.description = description;
		this.draft = draft;
		this.open = open;
		this.htmlUrl = htmlUrl;
		this.assignees = assignees;
		this.reviewers = reviewers;
		this.reviewStates = reviewStates;
		this.status = status;
	}

	public @NotNull PullRequestId getId()
	{
		return id;
	}

	public @NotNull String getNodeId()
	{
		return nodeId;
	}

	public @NotNull BaseAnchor getTargetAnchor()
	{
		return targetAnchor;
	}

	public @NotNull HeadAnchor getSourceAnchor()
	{
		return sourceAnchor;
	}

	public @NotNull Date getChangedDate()
	{
		return changedDate;
	}

	public @Nullable UserInfo getAuthor()
	{
		return author;
	}

	public @NotNull String getTitle()
	{
		return title;
	}

	public @Nullable String getDescription()
	{
		return description;
	}

	public boolean isDraft()
	{
		return draft;
	}

	public boolean isOpen()
	{
		return open;
	}

	public @NotNull String getHtmlUrl()
	{
		return htmlUrl;
	}

	/**
	 * The assigned users ({@link UserInfo}).
	 */
	public @NotNull Set getAssignees()
	{
		return assignees;
	}

	/**
	 * The users asked for a review ({@link UserInfo}).
	 */
	public @NotNull Set getReviewers()
	{
		return reviewers;
	}

	/**
	 * The review states that matter to the viewer ({@link ReviewStateMapper}).
	 */
	public @NotNull Set getReviewStates()
	{
		return reviewStates;
	}

	public @NotNull PullRequestStatus getStatus()
	{
		return status;
	}
}
