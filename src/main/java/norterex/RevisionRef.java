package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit id as a 40-digit lower-case hex text; made by {@link RefParser}.
 */
public class RevisionRef
{
	private final String id;

	RevisionRef(@NotNull String id)
	{
		this.id = id;
	}

	public @NotNull String getId()
	{
		return id;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof RevisionRef other && id.equals(other.id);
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return id;
	}
}
