/*
 * Holds an owner and name pair as a value. Two ids are equal, and hash alike, when both parts
 * match, and the id prints as owner/name.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a hosted repository by its owner and name.
 */
public class RepositoryId
{
	private final String owner;
	private final String name;

	public RepositoryId(@NotNull String owner, @NotNull String name)
	{
		this.owner = owner;
		this.name = name;
	}

	public @NotNull String getOwner()
	{
		return owner;
	}

	public @NotNull String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		// Both parts are compared with String.equals, so the comparison is case-sensitive.
		return o instanceof RepositoryId other && owner.equals(other.owner) && name.equals(other.name);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(owner, name);
	}

	@Override
	public String toString()
	{
		return owner + "/" + name;
	}
}
