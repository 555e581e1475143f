package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers the last item of a sorted stream.
 */
public class ItemCache {
	@Nullable
	private SortableItem last;

	/**
	 * Returns the item seen before and remembers the given one.
	 */
	@Nullable
	public SortableItem get(@Nullable SortableItem item) {
		SortableItem prev = last;
		last = item;
		return prev;
	}
}
