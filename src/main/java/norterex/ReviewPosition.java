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

	private ReviewPosition(@NotNull String path, int position)
	{
		this.path = path;
		this.position = position;
	}

	public static @NotNull ReviewPosition of(@NotNull String path, int position, boolean outdated)
	{
		return new ReviewPosition(path, position);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ReviewPosition other && path.equals(other.path) && position == other.position;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(path, position);
	}
}
