/*
 * Normalizes branch names by stripping a leading refs/heads/ prefix, and compares and hashes them
 * by the stored text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch name without the refs/heads/ prefix.
 */
public class BranchName
{
	private static final String PREFIX = "refs/heads/";

	private final String name;

	private BranchName(@NotNull String name)
	{
		this.name = name;
	}

	public static @NotNull BranchName of(@NotNull String name)
	{
		// Only one prefix is removed: refs/heads/main becomes main, and refs/heads/refs/heads/x
		// becomes refs/heads/x.
		return new BranchName(name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name);
	}

	public @NotNull String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof BranchName other && name.equals(other.name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}
