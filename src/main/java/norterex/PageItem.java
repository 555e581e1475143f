package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where one paged connection stands after a page: the cursor after its last node, and whether it
 * asks for another page ({@code last} is set while more nodes follow the cursor).
 */
public class PageItem
{
	@Nullable
	public final String value;
	public final boolean last;

	public PageItem(@Nullable String value, boolean last)
	{
		this.value = value;
		this.last = last;
	}
}
