package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One page read by a {@link PagedQuery}: a {@link PageItem} per connection it pages.
 */
public class PageResult
{
	private final List<PageItem> items;

	public PageResult(@NotNull List<PageItem> items)
	{
		this.items = items;
	}

	public @NotNull List<PageItem> getItems()
	{
		return items;
	}
}
