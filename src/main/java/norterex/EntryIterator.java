package norterex;

import java.util.List;

/**
 * Offers the current item of a sorted list until advance() moves on.
 */
public class EntryIterator {
	private final List<? extends SortableItem> items;
	private int position;

	public EntryIterator(List<? extends SortableItem> items) {
		this.items = items;
	}

	public boolean hasNext() {
		return position < items.size();
	}

	public SortableItem next() {
		return items.get(position);
	}

	public void advance() {
		position++;
	}
}
