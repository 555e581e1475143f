package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Where a review comment sits: a file path and a line position in that file's diff.
 */
public class ReviewPosition
{
	private final String path;
	private final int position;
	private final boolean outdated;

	private ReviewPosition(@NotNull String path, int position, boolean outdated)
	{
		this.path = path;
		this.position = position;
		this.outdated = outdated;
	}

	public static @NotNull ReviewPosition of(@NotNull String path, int position, boolean outdated)
	{
		return new ReviewPosition(path, position, outdated);
	}

	public @NotNull String getPath()
	{
		return path;
	}

	public int getPosition()
	{
		return position;
	}

	public boolean isOutdated()
	{
		return outdated;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ReviewPosition other && path.equals(other.path) && position == other.position && outdated == other.outdated;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(path, position, outdated);
	}
}
