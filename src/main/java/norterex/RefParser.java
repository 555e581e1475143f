package norterex;

import java.util.Locale;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * Parses commit ids as the hosting API reports them.
 */
public class RefParser
{
	public static @NotNull RevisionRef parse(String text) throws RefSyntaxException
	{
		if (text == null || !ObjectId.isId(text)) {
			throw new RefSyntaxException("Invalid revision id: " + text);
		}
		return new RevisionRef(text.toLowerCase(Locale.ROOT));
	}
}
