package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting user: node id, login and, when known, display name.
 */
public class UserInfo
{
	private final String id;
	private final String login;
	@Nullable
	private final String name;

	public UserInfo(@NotNull String id, @NotNull String login, @Nullable String name)
	{
		this.id = id;
		this.login = login;
		this.name = name;
	}

	public @NotNull String getId()
	{
		return id;
	}

	public @NotNull String getLogin()
	{
		return login;
	}

	public @Nullable String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof UserInfo other && id.equals(other.id);
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return login;
	}
}
