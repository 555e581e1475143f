package norterex;

/**
 * The state of a pull request as the hosting provider reports it.
 */
public enum PullRequestStatus
{
	open, closed, merged, unknown__
}
