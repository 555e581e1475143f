/*
 * Holds what the hosting API returned for one pull request and hands it out through getters.
 * PullRequest.from takes the id, node id, title and the target anchor's URLs from it.
 * PullRequestLoader reads the source anchor's repository id to add the outgoing side of the pull
 * request.
 */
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
	/**
	 * Kept by PullRequest.from as the pull request's reference.
	 */
	private final String nodeId;
	/**
	 * The base side; its URLs, when present, give the pull request's HTTPS base URL.
	 */
	private final BaseAnchor targetAnchor;
	/**
	 * The head side, whose repository id may be null.
	 */
	private final HeadAnchor sourceAnchor;
	private final String title;
	private final boolean open;
	private final String htmlUrl;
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
		this.title = title;
		this.open = open;
		this.htmlUrl = htmlUrl;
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

	public @NotNull String getTitle()
	{
		return title;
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
