package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Renders one comment.
 */
public abstract class BaseRenderer {

	protected final GitHubComment item;
	protected final Settings settings;
	protected final Icons icons;

	protected BaseRenderer(final @NotNull GitHubComment item, final @NotNull Settings settings, final @NotNull Icons icons) {
		this.item = item;
		this.settings = settings;
		this.icons = icons;
	}

	public abstract void render(@NotNull TextCanvas canvas, @NotNull RenderSpecs specs);
}
