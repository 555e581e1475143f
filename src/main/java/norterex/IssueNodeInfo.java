package norterex;

import com.syntevo.norterex.graphql.github.type.PullRequestState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request seen as the issue that holds its conversation comments.
 */
public class IssueNodeInfo
{
	private final int number;

	public IssueNodeInfo(@NotNull String id, int number, @NotNull String title, @Nullable PullRequestState state)
	{
		this.number = number;
	}

	public int getNumber()
	{
		return number;
	}
}
