package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The revision an anchor of a pull request points at.
 */
public class AnchorRef
{
	private final RevisionRef revision;

	public AnchorRef(@NotNull RevisionRef revision)
	{
		this.revision = revision;
	}

	public @NotNull RevisionRef getRevision()
	{
		return revision;
	}
}
