package norterex;

import com.syntevo.norterex.graphql.github.type.PullRequestState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request seen as the issue that holds its conversation comments.
 */
public class IssueNodeInfo
{
	private final String id;
	private final int number;
	private final String title;
	@Nullable
	private final PullRequestState state;

	public IssueNodeInfo(@NotNull String id, int number, @NotNull String title, @Nullable PullRequestState state)
	{
		this.id = id;
		this.number = number;
		this.title = title;
		this.state = state;
	}

	public @NotNull String getId()
	{
		return id;
	}

	public int getNumber()
	{
		return number;
	}

	public @NotNull String getTitle()
	{
		return title;
	}

	public @Nullable PullRequestState getState()
	{
		return state;
	}
}
