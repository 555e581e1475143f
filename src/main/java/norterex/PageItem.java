package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where one paged connection stands after a page: the cursor after its last node, and whether it
 * asks for another page ({@code hasNextPage} is set while more nodes follow the cursor).
 */
public class PageItem
{
	@Nullable
	public final String cursor;
	public final boolean hasNextPage;

	public PageItem(@Nullable String cursor, boolean hasNextPage)
	{
		this.cursor = cursor;
		this.hasNextPage = hasNextPage;
	}
}
