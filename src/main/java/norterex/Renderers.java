package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The normal rendering of a comment: its author, when known, then its text.
 */
public final class Renderers {

	private Renderers() {
	}

	public static void render(final @NotNull GitHubComment comment, final @NotNull TextCanvas canvas) {
		final GitHubCommentData data = comment.getData();
		if (data.getAuthor() != null) {
			canvas.append(data.getAuthor()).append(": ");
		}
		canvas.append(data.getBody());
	}
}
