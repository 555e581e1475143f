/*
 * Parses a repository's https and ssh URL texts together. It fails with an IOException naming the
 * first text that is not a URL with a host and a path, so any built instance holds both URLs.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The https and the ssh URL of one repository.
 */
public class RemoteUrls
{
	private final RemoteUrl url;
	private final RemoteUrl sshUrl;

	private RemoteUrls(@NotNull RemoteUrl url, @NotNull RemoteUrl sshUrl)
	{
		this.url = url;
		this.sshUrl = sshUrl;
	}

	public static @NotNull RemoteUrls parse(String url, String sshUrl) throws IOException
	{
		final RemoteUrl parsedUrl = RemoteUrl.parse(url);
		if (parsedUrl == null) {
			throw new IOException("Invalid repository URL: " + url);
		}
		final RemoteUrl parsedSshUrl = RemoteUrl.parse(sshUrl);
		if (parsedSshUrl == null) {
			throw new IOException("Invalid repository SSH URL: " + sshUrl);
		}
		return new RemoteUrls(parsedUrl, parsedSshUrl);
	}

	public @NotNull RemoteUrl get(@NotNull UrlKind kind)
	{
		// Any kind other than SSH, including HTTPS, yields the https URL.
		return kind == UrlKind.SSH ? sshUrl : url;
	}
}
