package norterex;

import com.syntevo.norterex.graphql.github.type.PullRequestReviewState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides which review states of a pull request matter to the viewer.
 */
public class ReviewStateMapper
{
	/**
	 * Approvals and change requests always count; a pending review only when the viewer wrote it
	 * (nobody else sees it); a plain comment review only on the viewer's own pull request. Dismissed
	 * reviews and unknown states give null.
	 */
	public static @Nullable PullRequestReviewState map(@NotNull String state, boolean viewerAuthoredPullRequest, boolean viewerAuthoredReview)
	{
		final PullRequestReviewState reviewState;
		try {
			reviewState = PullRequestReviewState.valueOf(state);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return switch (reviewState) {
			case APPROVED, CHANGES_REQUESTED -> reviewState;
			case PENDING -> viewerAuthoredReview ? reviewState : null;
			case COMMENTED -> viewerAuthoredPullRequest ? reviewState : null;
			case DISMISSED -> null;
		};
	}
}
