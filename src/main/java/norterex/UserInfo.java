/*
 * Identifies a hosting user by node id only: equals and hashCode use just the id, so two objects
 * with the same id but different logins are equal. toString gives the login.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting user: node id and login.
 */
public class UserInfo
{
	private final String id;
	private final String login;

	public UserInfo(@NotNull String id, @NotNull String login, @Nullable String name)
	{
		this.id = id;
		this.login = login;
	}

	public @NotNull String getId()
	{
		return id;
	}

	public @NotNull String getLogin()
	{
		return login;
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
