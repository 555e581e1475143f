package norterex;

/**
 * The icons of the GitHub provider itself.
 */
public class GitHubIcons extends Icons {

	public static final GitHubIcons DEFAULT = new GitHubIcons("github-provider");

	private GitHubIcons(final String id) {
		super(id);
	}
}
