/*
 * Identifies a pull request by repository id and number; equality and hash code use both, so the
 * same number in two repositories stays distinct.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a pull request by its repository and number.
 */
public class PullRequestId
{
	private final RepositoryId repositoryId;
	private final long number;

	public PullRequestId(@NotNull RepositoryId repositoryId, long number)
	{
		this.repositoryId = repositoryId;
		this.number = number;
	}

	public long getNumber()
	{
		return number;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof PullRequestId other && number == other.number && repositoryId.equals(other.repositoryId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(repositoryId, number);
	}

	@Override
	public String toString()
	{
		// For number 12 the text ends in "#12".
		return repositoryId + "#" + number;
	}
}
