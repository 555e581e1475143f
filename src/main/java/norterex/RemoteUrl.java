package norterex;

import java.net.URISyntaxException;

import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository URL (https, ssh or scp-like), parsed with JGit's {@link URIish}.
 */
public class RemoteUrl
{
	private final String text;
	private final URIish uri;

	private RemoteUrl(@NotNull String text, @NotNull URIish uri)
	{
		this.text = text;
		this.uri = uri;
	}

	/**
	 * Returns null when the text is not a URL with a host and a path.
	 */
	public static @Nullable RemoteUrl parse(@Nullable String text)
	{
		if (text == null) {
			return null;
		}
		try {
			final URIish uri = new URIish(text);
			if (uri.getHost() == null || uri.getPath() == null) {
				return null;
			}
			return new RemoteUrl(text, uri);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public @NotNull String getHost()
	{
		return uri.getHost();
	}

	/**
	 * The path without leading slash and without a trailing ".git", e.g. "owner/name".
	 */
	public @NotNull String getPath()
	{
		String path = uri.getPath();
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path.endsWith(".git") ? path.substring(0, path.length() - 4) : path;
	}

	/**
	 * Host and path, e.g. "github.com/owner/name".
	 */
	public @NotNull String toDisplayString()
	{
		return getHost() + "/" + getPath();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof RemoteUrl other && text.equals(other.text);
	}

	@Override
	public int hashCode()
	{
		return text.hashCode();
	}

	@Override
	public String toString()
	{
		return text;
	}
}
