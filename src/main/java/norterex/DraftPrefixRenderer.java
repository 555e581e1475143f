/*
 * Renders a GitHub comment into a text canvas, writing "(draft) " first when the comment's data is
 * flagged as a draft.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DraftPrefixRenderer extends BaseRenderer {

	private final GitHubComment item;

	public DraftPrefixRenderer(final GitHubComment item, final Settings settings) {
		super(item, settings, Icons.DEFAULT);
		this.item = item;
	}

	@Override
	public void render(final @NotNull TextCanvas canvas, final @NotNull RenderSpecs specs) {
		// The prefix is appended before the standard rendering so it reads in front of it.
		if (item.getData().isDraft()) {
			canvas.append("(draft) ");
		}
		Renderers.render(item, canvas);
	}
}
