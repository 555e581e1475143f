/*
 * Base of comment renderers; the constructor keeps none of its arguments, so each subclass holds
 * whatever render needs itself.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Renders one comment.
 */
public abstract class BaseRenderer {

	protected BaseRenderer(final @NotNull GitHubComment item, final @NotNull Settings settings, final @NotNull Icons icons) {
	}

	public abstract void render(@NotNull TextCanvas canvas, @NotNull RenderSpecs specs);
}
